/*
 * Shows search results as markers on a map inside a fragment that also has a navigation drawer and
 * buttons for switching to the other search screens. onCreateView reads an optional search point
 * from the arguments, fills the drawer list and loads a child map asynchronously. onMapReady then
 * centres the camera on the stored location and either redraws the results list held by
 * MainActivity or calls search(). search() builds its filters from shared preferences and sends
 * them through ApiService; on success, addSearchResults and showResultMarkers replace the shared
 * results and redraw the markers. Tapping a marker's info window opens a profile for the user id
 * that the info window adapter last parsed from a marker snippet.
 */
package net.md883.cheese;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import model.SearchItem;

public class SearchMapFragment extends Fragment implements OnMapReadyCallback {
	public static final String TAG = SearchMapFragment.class.getSimpleName();

	/**
	 * Both views are assigned by ButterKnife.bind in onCreateView and set back to null by unbind
	 * in onDestroyView, so they are usable only between those two calls.
	 */
	@BindView(R.id.drawerLayout) DrawerLayout drawerLayout;
	@BindView(R.id.drawerListView) ListView drawerListView;

	/**
	 * Set in onCreateView only when an activity is attached; search() relies on both, so it must
	 * not run before those assignments.
	 */
	private ApiService apiService;
	private Context context;
	private Unbinder unbinder;

	/**
	 * Null until onMapReady; showResultMarkers adds markers to it, so it must be assigned before
	 * any result is drawn.
	 */
	private GoogleMap googleMap;
	/**
	 * Compared against in MapInfoWindowAdapter so that this marker keeps the default info window
	 * and does not set selectedUserId.
	 */
	private com.google.android.gms.maps.model.Marker myLocationMarker;

	/**
	 * Last user id parsed from a marker snippet in bindInfoWindow; openProfileFragment acts only
	 * while it is above 0, and it stays 0 until some result marker's window has been shown.
	 */
	private int selectedUserId;

	// Custom markers
	private com.google.android.gms.maps.model.BitmapDescriptor maleIcon;
	private com.google.android.gms.maps.model.BitmapDescriptor femaleIcon;

	/**
	 * Result markers added by showResultMarkers, tracked so clearMarkers can remove them before a
	 * new result set is drawn; myLocationMarker is not in this list.
	 */
	private final List<com.google.android.gms.maps.model.Marker> markers = new ArrayList<>();

	// Search Point
	private int searchPoint = 0;
	/**
	 * Only a positive "searchPoint" argument sets hasSearchPoint. A successful search resets it,
	 * so later searches send point 0.
	 */
	private boolean hasSearchPoint = false;

	/**
	 * Empty public constructor so the framework can recreate the fragment.
	 */
	public SearchMapFragment() {
	}

	//-----------//
	// Init Jobs //
	//-----------//
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false; the fragment manager attaches the returned view to
		// container itself.
		View baseView = inflater.inflate(R.layout.search_map_fragment, container, false);
		// Binding must come before the adapter setup below, which uses drawerListView; the
		// Unbinder is kept for onDestroyView.
		unbinder = ButterKnife.bind(this, baseView);
		// When getActivity() is null, the views are bound but no API service, drawer adapter or map is set
		// up.
		if (getActivity() == null)
			return baseView;

		apiService = ((AppController) getActivity().getApplication()).createApiService();
		context = getActivity().getApplicationContext();

		if (getArguments() != null) {
			// A missing key yields 0, and 0 or a negative value leaves hasSearchPoint false:
			// searchPoint 3 sets it, -1 does not.
			searchPoint = getArguments().getInt("searchPoint", 0);
			if (searchPoint > 0) hasSearchPoint = true;
		}

		// The drawer rows are fixed, so the adapter is set once here.
		ListAdapter listAdapter = new ListAdapter();
		drawerListView.setAdapter(listAdapter);

		com.google.android.gms.maps.SupportMapFragment mapFragment = com.google.android.gms.maps.SupportMapFragment.newInstance();
		// onMapReady is called back once the map is ready, and all map work waits for that call.
		mapFragment.getMapAsync(this);

		@SuppressLint("CommitTransaction")
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// The map is placed in this layout's R.id.map container through the child fragment
		// manager, so its lifecycle follows this fragment.
		transaction.replace(R.id.map, mapFragment);
		transaction.commit();
		return baseView;
	}

	@Override
	public void onMapReady(GoogleMap map) {
		// The callback can arrive after the fragment has lost its activity, and the MainActivity
		// casts below need one.
		if (getActivity() == null)
			return;

		googleMap = map;
		com.google.android.gms.maps.UiSettings uiSettings = map.getUiSettings();
		uiSettings.setMapToolbarEnabled(false);
		uiSettings.setZoomControlsEnabled(true);
		// Normal map type.
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		// Get last known recent location.
		String lat = CheeseUtils.getPrefString(context, "PREFS", "LATITUDE");
		String lon = CheeseUtils.getPrefString(context, "PREFS", "LONGITUDE");

		// Double.parseDouble(null) throws NullPointerException.
		LatLng currentLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
		// Zoom 16 is applied whatever the search filters are.
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(currentLatLng)
				.zoom(16)
				.build();
		googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition));

		// Display my location marker.
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(currentLatLng);
		// The own-location marker uses its own drawable and gets no title or snippet.
		markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.menu_icon_location_s));

		// Both icons are created before any result is drawn, because showResultMarkers picks one
		// of them for each item.
		maleIcon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.gps_male);
		femaleIcon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.gps_female);

		// Kept so the info window adapter can tell this marker apart from the result markers.
		myLocationMarker = googleMap.addMarker(markerOptions);

		googleMap.setInfoWindowAdapter(new MapInfoWindowAdapter());

		// openProfileFragment receives the marker but goes by selectedUserId, which bindInfoWindow
		// sets when a result marker's window is built.
		googleMap.setOnInfoWindowClickListener(marker -> {
			openProfileFragment(marker);
		});

		// OK, we have map and map type. Then acquire results from APIs.
		if (((MainActivity) getActivity()).searchResults.size() == 0) {
			search();
		} else {
			showResultMarkers();
		}
	}

	private void openProfileFragment(com.google.android.gms.maps.model.Marker marker) {
		// Does nothing until a result marker's window has set a positive id.
		if (selectedUserId > 0) {
			FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

			Fragment fragment = new ProfileFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("userId", selectedUserId);
			bundle.putString("from", "SearchMap");
			fragment.setArguments(bundle);

			// add rather than replace keeps this fragment beneath the profile, and the back stack
			// entry returns to it.
			transaction.add(R.id.container, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	/**
	 * Each row is one user, with cells in a fixed order: 0 id, 1 nickname, 2 sex, 3 image URL, 4
	 * self introduction, 5 age, 6 latitude, 7 longitude, 8 distance, 9 map flag. For example,
	 * ["12","Ann ","1",...,"1"] becomes userId 12, nickName "Ann", sex 1 and showOnMap true. Rows
	 * need at least ten cells and numeric cells 0, 2, 6, 7 and 8; otherwise get, parseInt or
	 * parseDouble throws.
	 */
	private void addSearchResults(ArrayList<ArrayList<String>> items) {
		if (getActivity() == null)
			return;

		for (ArrayList<String> item : items) {
			SearchItem searchItem = new SearchItem();
			searchItem.userId = Integer.parseInt(item.get(0));
			searchItem.nickName = item.get(1).trim();
			searchItem.sex = Integer.parseInt(item.get(2));
			searchItem.age = item.get(5);
			searchItem.selfIntroduction = item.get(4).trim();
			searchItem.imageUrl = item.get(3);
			searchItem.latitude = Double.parseDouble(item.get(6));
			searchItem.longitude = Double.parseDouble(item.get(7));
			searchItem.distance = Double.parseDouble(item.get(8));
			// Only the exact string "1" sets the flag; any other value leaves it unchanged.
			if (item.get(9).equals("1")) searchItem.showOnMap = true;

			((MainActivity) getActivity()).searchResults.add(searchItem);
		}

		showResultMarkers();
	}

	/**
	 * Adds a marker for every item in the shared list whose showOnMap is set. It does not remove
	 * existing markers, so a caller that replaces the list calls clearMarkers first.
	 */
	private void showResultMarkers() {
		if (getActivity() == null)
			return;

		for (SearchItem item : ((MainActivity) getActivity()).searchResults) {
			if (item.showOnMap) {
				LatLng latLng = new LatLng(item.latitude, item.longitude);
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.position(latLng);
				// sex 0 takes maleIcon, and every other value, for example 1, takes femaleIcon.
				markerOptions.icon((item.sex == 0) ? maleIcon : femaleIcon);
				markerOptions.title(item.nickName);
				// The user id is stored as a string here; bindInfoWindow parses marker.getSnippet() back
				// into selectedUserId.
				markerOptions.snippet(String.valueOf(item.userId));
				com.google.android.gms.maps.model.Marker marker = googleMap.addMarker(markerOptions);
				markers.add(marker);
			}
		}
	}
	//------------//
	// List View. //
	//------------//
	public class ListAdapter extends BaseAdapter {
		/**
		 * The drawer always has four rows, one per search screen title; getItem and getItemId just
		 * echo the position.
		 */
		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row carries its ViewHolder as its tag, so the bound title is reused
			// without another lookup; a new row is inflated and tagged once.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = getLayoutInflater().inflate(R.layout.drawer_list_item, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}

			// Row 3 shows this screen's own title, and onDrawerItemClick only closes the drawer
			// for it.
			switch (position) {
				case 0:
					holder.title.setText(R.string.titleSearchSetting);
					break;
				case 1:
					holder.title.setText(R.string.titleSearchThumbnail);
					break;
				case 2:
					holder.title.setText(R.string.titleSearchList);
					break;
				case 3:
					holder.title.setText(R.string.titleSearchMap);
					break;
			}

			return convertView;
		}

		/**
		 * Holds the row's title TextView, which ButterKnife binds from the row view passed to the
		 * constructor.
		 */
		public class ViewHolder {
			@BindView(R.id.title)
			TextView title;

			public ViewHolder(View v) {
				ButterKnife.bind(this, v);
			}
		}
	}
	//----------//
	// Search!! //
	//----------//
	private void search() {
		// Shows progress first; the callbacks below dismiss it when a response or failure arrives
		// while an activity is still attached.
		if (getActivity() == null) return;
		((MainActivity) getActivity()).showProgress();

		// point is the search point only while hasSearchPoint holds; otherwise it is 0.
		int point = 0;
		if (hasSearchPoint && searchPoint > 0) point = searchPoint;

		// Filter preferences store 0 for unset, and the block below turns each one into a string
		// or null.
		int sex = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_SEX");
		int age1 = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_AGE1_INT");
		int age2 = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_AGE2_INT");
		int area = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_AREA");
		int height1 = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_HEIGHT1_INT");
		int height2 = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_HEIGHT2_INT");
		int param1 = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_PARAM1");
		int param2 = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_PARAM2");
		int param3 = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_PARAM3");
		int param4 = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_PARAM4");
		int param5 = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_PARAM5");
		int attachment = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_ATTACHMENT");
		String words = CheeseUtils.getPrefString(context, "PREFS", "SEARCH_WORD");

		String s_sex = null;
		String s_age1 = null;
		String s_age2 = null;
		String s_area = null;
		String s_height1 = null;
		String s_height2 = null;
		String s_param1 = null;
		String s_param2 = null;
		String s_param3 = null;
		String s_param4 = null;
		String s_param5 = null;
		String s_attachment = null;

		String oneTime = CheeseUtils.getPrefString(context, "PREFS", "ONETIME_KEY");
		int order = CheeseUtils.getPrefInt(context, "PREFS", "SEARCH_ORDER");
		String lat = CheeseUtils.getPrefString(context, "PREFS", "LATITUDE");
		String lon = CheeseUtils.getPrefString(context, "PREFS", "LONGITUDE");

		// A value of 0 stays null. Sex, area, the five params and attachment are sent one lower
		// than stored, while ages and heights are sent as stored: SEARCH_SEX 2 sends "1", and
		// SEARCH_AGE1_INT 20 sends "20".
		if (sex > 0) s_sex = String.valueOf(sex - 1);
		if (age1 > 0) s_age1 = String.valueOf(age1);
		if (age2 > 0) s_age2 = String.valueOf(age2);
		if (area > 0) s_area = String.valueOf(area - 1);
		if (height1 > 0) s_height1 = String.valueOf(height1);
		if (height2 > 0) s_height2 = String.valueOf(height2);

		if (param1 > 0) s_param1 = String.valueOf(param1 - 1);
		if (param2 > 0) s_param2 = String.valueOf(param2 - 1);
		if (param3 > 0) s_param3 = String.valueOf(param3 - 1);
		if (param4 > 0) s_param4 = String.valueOf(param4 - 1);
		if (param5 > 0) s_param5 = String.valueOf(param5 - 1);

		if (attachment > 0) s_attachment = String.valueOf(attachment - 1);

		// An empty word string is sent as null, like the unset filters.
		if (words.length() <= 0) words = null;

		// Arguments are positional, so their order and the two trailing nulls must match the
		// parameter list of ApiService.search.
		retrofit2.Call<String> searchCall = apiService.search(oneTime, point, order, s_sex, s_age1, s_age2, s_area,
				s_height1, s_height2, s_param1, s_param2, s_param3, s_param4, s_param5,
				s_attachment, words, lat, lon, null, null);

		// Retrofit's enqueue runs the request in the background and delivers onResponse or
		// onFailure on the main thread later, possibly after this fragment's view is gone.
		searchCall.enqueue(new retrofit2.Callback<String>() {
			@Override
			public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
				// Both checks skip all UI work once the fragment has no activity to show dialogs
				// on.
				if (isDetached()) return;
				if (getActivity() == null) return;
				((MainActivity) getActivity()).dismissProgress();

				ArrayList<ArrayList<String>> items;
				if (response.isSuccessful()) {
					// The body is split into rows of cells, and the first row's first cell marks a
					// failure.
					items = CheeseUtils.splitRowsAndCells(response.body());
					// The narrower case is checked first: "FAILED" with "GERROR" in cell 2, as in
					// ["FAILED","msg","GERROR"], opens the point dialog, and any other "FAILED"
					// row shows cell 1 as the error message.
					if (items.size() > 0 && items.get(0).size() > 2
							&& items.get(0).get(0).equals("FAILED")
							&& items.get(0).get(2).equals("GERROR")) {
						((MainActivity) getActivity()).showPointDialog(false);
					} else if (items.size() > 0 && items.get(0).get(0).equals("FAILED")) {
						CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, items.get(0).get(1), R.string.dialogOk);
					} else {
						// Success, including an empty row list: the one-time search point is
						// spent, and the shared list and old markers are cleared before the new
						// rows are appended, so results do not pile up across searches.
						hasSearchPoint = false;
						((MainActivity) getActivity()).searchResults.clear();
						clearMarkers();
						addSearchResults(items);
					}
				} else {
					// An HTTP error status shows a generic error and leaves the current results
					// and markers in place.
					CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
				}
			}

			@Override
			public void onFailure(retrofit2.Call<String> call, Throwable t) {
				// A network or conversion failure is logged, then shows the same generic error as
				// a bad status, and the results stay as they were.
				AppLog.logDebugTagged("onFailure", " Throwable " + t);
				if (isDetached()) return;
				if (getActivity() == null) return;
				((MainActivity) getActivity()).dismissProgress();
				CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
			}
		});
	}

	/**
	 * Calls remove() on each tracked result marker, then empties the list.
	 */
	private void clearMarkers() {
		int size = markers.size();
		for (int i = 0; i < size; i++) {
			markers.get(i).remove();
		}
		markers.clear();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound views and listeners; calling unbind a second time throws, so this must
		// run once for each bind.
		unbinder.unbind();
	}
	//----------------//
	// Custom Marker. //
	//----------------//
	private class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		/**
		 * One view is inflated when the adapter is constructed and reused for every result marker;
		 * drawerLayout only supplies layout parameters, because attachToRoot is false.
		 */
		private final View infoView = getLayoutInflater().inflate(R.layout.map_info_window, drawerLayout, false);

		MapInfoWindowAdapter() {
		}

		@Override
		public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
			// For the own-location marker, null lets the map fall back to getInfoContents, which
			// also returns null, so the map draws its default window.
			if (marker.equals(myLocationMarker)) {
				// Don't change view.
				return null;
			} else {
				bindInfoWindow(marker, infoView);
				return infoView;
			}
		}

		@Override
		public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
			return null;
		}

		/**
		 * Sets the nickname from the marker title and stores the snippet as selectedUserId; a
		 * marker without a snippet leaves the previous id in place.
		 */
		private void bindInfoWindow(com.google.android.gms.maps.model.Marker marker, View infoView) {
			TextView tvName = infoView.findViewById(R.id.nickName);

			tvName.setText(marker.getTitle());
			if(marker.getSnippet() != null)
				selectedUserId = Integer.parseInt(marker.getSnippet());
		}
	}
	//---------//
	// Clicks. //
	//---------//
	@OnClick public void clickBtnMenu() {
		drawerLayout.openDrawer(GravityCompat.START);
	}

	/**
	 * Bound to three buttons, each of which replaces this fragment in R.id.container with another
	 * search screen and adds a back stack entry; only the settings screen gets the "from" argument
	 * "SearchMap".
	 */
	@OnClick public void clickBtnSearches(View view) {
		if (getActivity() == null) return;

		FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
		switch (view.getId()) {
			case R.id.btnSearchSetting:
				Bundle bundle = new Bundle();
				bundle.putString("from", "SearchMap");
				Fragment fragment = new SearchSettingFragment();
				fragment.setArguments(bundle);
				transaction.replace(R.id.container, fragment);
				break;
			case R.id.btnSearchThumbnail:
				transaction.replace(R.id.container, new SearchThumbnailFragment());
				break;
			case R.id.btnSearchList:
				transaction.replace(R.id.container, new SearchListFragment());
				break;
			default:
				// Any other id returns before commit, so the transaction that was begun has no
				// effect.
				return;
		}
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Positions 0 to 2 mirror the three search buttons, and position 3, this map screen, only
	 * closes the drawer.
	 */
	@OnItemClick public void onDrawerItemClick(int position) {
		drawerLayout.closeDrawer(GravityCompat.START);
		FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

		Fragment fragment;
		Bundle bundle = new Bundle();
		switch (position) {
			case 0:
				fragment = new SearchSettingFragment();
				bundle.putString("from", "SearchMap");
				fragment.setArguments(bundle);
				break;
			case 1:
				fragment = new SearchThumbnailFragment();
				break;
			case 2:
				fragment = new SearchListFragment();
				break;
			default:
				return;
		}
		transaction.replace(R.id.container, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Each footer button's id is passed to MainActivity, which decides what to do.
	 */
	@OnClick public void clickFooterButtons(View v) {
		if (getActivity() == null)
			return;

		((MainActivity) getActivity()).onFooterClick(v.getId());
	}

}
