/*
 * Collects and submits the user's registration profile. When the view is created it reads the
 * stored country code and coordinates, fetches the current profile from the API and fills the
 * form. Address entry is a chain: a tap checks GPS, asks for location permission, gets a fix, and
 * opens a map screen whose result comes back through onActivityResult. The result is then
 * reverse-geocoded and checked with the API, and every failure along the way falls back to a
 * prefecture and city picker. The register button checks the required fields, sends all fields as
 * one multipart request, and on success copies the profile into shared preferences; address,
 * countryCode, latitude and longitude are shared state that all these paths write and the submit
 * reads.
 */
package net.md883.cheese;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RegistProfileFragment extends Fragment {
	public static final String TAG = RegistProfileFragment.class.getSimpleName();

	// ProviderClient
	private FusedLocationProviderClient locationClient = null;

	// ViewBindings
	@BindArray(R.array.prefectures)
	String[] prefectures;
	@BindView(R.id.footerLayout)
	LinearLayout footerLayout;
	@BindView(R.id.selectImage)
	ImageView selectImage;
	@BindView(R.id.thumbnailImage)
	ImageView thumbnailImage;
	@BindView(R.id.imageSelectedText)
	TextView imageSelectedText;
	@BindView(R.id.pointText)
	TextView pointText;
	@BindView(R.id.addressText)
	TextView addressText;
	@BindView(R.id.birthdayText)
	TextView birthdayText;
	@BindView(R.id.sexText)
	TextView sexText;
	@BindView(R.id.heightText)
	EditText heightText;
	@BindView(R.id.nicknameText)
	EditText nicknameText;
	@BindView(R.id.selfIntroductionText)
	EditText selfIntroductionText;
	@BindView(R.id.prof1Text)
	TextView prof1Text;
	@BindView(R.id.prof2Text)
	TextView prof2Text;

	// Context computed at Binding phase
	private ApiService apiService;
	/**
	 * Application context taken in onCreateView; every preference read and write goes through it,
	 * including those made from asynchronous callbacks.
	 */
	private Context appContext;
	/**
	 * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, after which the
	 * bound view fields must not be touched.
	 */
	private Unbinder unbinder;
	/**
	 * Kept so that the same listener instance added in onCreateView can be removed in
	 * onDestroyView.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

	// Form values
	private String address = "", birthdayString = "";
	/**
	 * prefectureIndex is the item preselected in the prefecture dialog. The birth fields seed the
	 * date picker when no birthday has been loaded; birthMonth is 1-based while DatePicker months
	 * are 0-based.
	 */
	private int prefectureIndex = 12, cityIndex = 0, birthYear = 1981, birthMonth = 1, birthDay = 1,
			prof1Index = 0, prof2Index = 0;

	// Member
	private String[] cityNames, prof1Options, prof2Options;
	/**
	 * Loaded from preferences in onCreateView, then replaced by the map result, the geocoder, or
	 * the "JP"/"0.0" reset in showPrefectureDialog; whatever holds at submit time is sent.
	 */
	private String countryCode, latitude, longitude;
	/**
	 * Set only when the picked document reports an image MIME type, and cleared after a successful
	 * registration.
	 */
	private Uri thumbnailUri = null;

	// permission callback
	@SuppressLint("NonConstantResourceId")
	private final ActivityResultLauncher<String[]> permissionLauncher
			= registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> permissions) -> {
		// One granted location permission is enough: denying fine but granting coarse still leads
		// to requestLocation, while denying both goes to the manual prefecture picker.
		AppLog.logDebugTagged(TAG + " requestPermissionsLauncher", "grantStates " + permissions.toString());
		boolean isOneOfTheGranted = false;

		for (Map.Entry<String, Boolean> entry : permissions.entrySet()) {
			if ((entry.getKey().equals(Manifest.permission.ACCESS_FINE_LOCATION) ||
					entry.getKey().equals(Manifest.permission.ACCESS_COARSE_LOCATION))
					&& entry.getValue()) {
				isOneOfTheGranted = true;
				break;
			}
		}

		if (isOneOfTheGranted) {
			requestLocation();
		} else {
			showPrefectureDialog();
		}
	});

	// location requester
	private final LocationCallback locationCallback
			= new LocationCallback() {
		// Called by the fused provider when a requested fix cannot be delivered.
		@Override
		public void onLocationAvailability(@NonNull LocationAvailability locationAvailability) {
			super.onLocationAvailability(locationAvailability);

			if (!locationAvailability.isLocationAvailable()) {
				// Updates are stopped first so that no later result can still open the map, and
				// then the user picks a prefecture by hand.
				AppLog.logDebug("!isLocationAvailable");
				locationClient.removeLocationUpdates(this);
				showPrefectureDialog();
			}
		}

		@SuppressLint("RestrictedApi")
		@Override
		public void onLocationResult(LocationResult locationResult) {
			super.onLocationResult(locationResult);
			// getLastLocation returns the newest fix in the batch and may be null, which takes the
			// same fallback as an unavailable provider.
			Location location = locationResult.getLastLocation();

			if (location != null) {
				String latitude = String.valueOf(location.getLatitude());
				String longitude = String.valueOf(location.getLongitude());
				AppLog.logDebugTagged("location", latitude + " : " + longitude);
				// The device fix goes to LATITUDE/LONGITUDE, which are separate from the PROFILE_
				// keys; saveProfileToPrefs overwrites these only when they are empty or "0.0".
				CheeseUtils.putPrefString(appContext, "PREFS", "LATITUDE", latitude);
				CheeseUtils.putPrefString(appContext, "PREFS", "LONGITUDE", longitude);
				Bundle bundle = new Bundle();
				bundle.putString("latitude", latitude);
				bundle.putString("longitude", longitude);
				RegistMapFragment registMapFragment = new RegistMapFragment();
				// Request code 2 is what onActivityResult matches to accept the coordinates the
				// map screen returns.
				registMapFragment.setTargetFragment(RegistProfileFragment.this, 2);
				registMapFragment.setArguments(bundle);
				FragmentTransaction transaction
						= getParentFragmentManager().beginTransaction();
				transaction.add(R.id.container, registMapFragment);
				// Added on the back stack so that backing out of the map returns to this form.
				transaction.addToBackStack(null);
				transaction.commit();
			} else {
				showPrefectureDialog();
			}

			// Removing the callback after handling a result makes the update request a one-shot
			// lookup.
			locationClient.removeLocationUpdates(this);
		}
	};

	// thumbnail picker
	private final ActivityResultLauncher<String[]> imagePickerLauncher
			= registerForActivityResult(new ActivityResultContracts.OpenDocument(), (Uri selectedImageUri) -> {
		// OpenDocument delivers null when the user cancels. A non-image pick is ignored and leaves
		// any earlier selection in place.
		if ((getContext() != null) && (selectedImageUri != null)) {
			ContentResolver contentResolver = getContext().getContentResolver();
			String mimeType = contentResolver.getType(selectedImageUri);
			if ((mimeType != null) && mimeType.startsWith("image/")) {
				thumbnailUri = selectedImageUri;
				// Shows the selection marker and placeholder and hides the server thumbnail drawn
				// by fillProfile; the picked image itself is not drawn.
				imageSelectedText.setVisibility(View.VISIBLE);
				selectImage.setVisibility(View.VISIBLE);
				thumbnailImage.setVisibility(View.GONE);
			}
		}
	});

	// on soft keyboard toggled
	private void setFooterVisible(boolean isOpen) {
		// Keyboard events can arrive after onDestroyView has unbound the views, so a missing
		// footer is skipped.
		if (footerLayout == null)
			return;

		// hide while the keyboard is open
		footerLayout.setVisibility(isOpen ? View.GONE : View.VISIBLE);
	}

	/**
	 * get location
	 */
	@SuppressLint("MissingPermission")
	private void requestLocation() {
		// Reached from the permission callback. If neither location permission is held it returns
		// without showing any fallback dialog.
		AppLog.logDebug("getLocation");
		if (getActivity() == null)
			return;
		if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) &&
				(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED))
			return;
		locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
		// Tries the cached last fix first. When that is null it asks for updates at balanced power
		// (5 s interval, 3 s fastest) on the main looper and lets locationCallback finish; a
		// failed lookup goes to the prefecture picker.
		locationClient.getLastLocation().addOnSuccessListener(location -> {
			if (location == null) {
				AppLog.logDebugTagged(TAG + " getLocation", "lastLocation is null requestLocationUpdates");
				locationClient.requestLocationUpdates(LocationRequest.create()
								.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY).setInterval(5_000L).setFastestInterval(3_000L),
						locationCallback, Looper.getMainLooper());
				return;
			}
			// Same steps as locationCallback.onLocationResult: store the fix, then open the map
			// fragment with the coordinates as arguments.
			String latitude = String.valueOf(location.getLatitude());
			String longitude = String.valueOf(location.getLongitude());
			AppLog.logDebugTagged("location", latitude + " : " + longitude);
			CheeseUtils.putPrefString(appContext, "PREFS", "LATITUDE", latitude);
			CheeseUtils.putPrefString(appContext, "PREFS", "LONGITUDE", longitude);
			Bundle bundle = new Bundle();
			bundle.putString("latitude", latitude);
			bundle.putString("longitude", longitude);
			RegistMapFragment registMapFragment = new RegistMapFragment();
			registMapFragment.setTargetFragment(this, 2);
			registMapFragment.setArguments(bundle);
			FragmentTransaction transaction
					= getParentFragmentManager().beginTransaction();
			transaction.add(R.id.container, registMapFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}).addOnFailureListener(e -> showPrefectureDialog());
	}

	/**
	 * load user profile
	 */
	@SuppressWarnings("ConstantConditions")
	private void loadProfile() {
		// Fetches the logged-in user's data with the stored one-time key and shows progress until
		// the call ends.
		if (getActivity() == null) return;
		((MainActivity) getActivity()).showProgress();
		Call<String> call = apiService.getLoginUserData(
				CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"), 1);
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				// The callback can run after the fragment has left its activity; it is then
				// dropped, and the progress indicator is left to the activity.
				if ((!isDetached()) && (getActivity() != null)) {
					((MainActivity) getActivity()).dismissProgress();
					if (response.isSuccessful()) {
						ArrayList<String> result = CheeseUtils.splitTabbedList(response.body());
						// The profile is accepted only when the first tab-separated field is
						// SUCCESS. Any other first field, an empty body, an HTTP error or a
						// network failure shows the generic error dialog.
						if ((result.size() != 0)
								&& !((result.get(0).equals("FAILED")) && (result.size() > 1))
								&& (result.get(0).equals("SUCCESS"))) {
							// The same field list fills the form and is passed to
							// MainActivity.saveProfile.
							fillProfile(result);
							((MainActivity) getActivity()).saveProfile(result);
							return;
						}
					}
					CheeseUtils.showErrorDialog(getActivity(),
							R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				AppLog.logDebugTagged("onFailure",  " Throwable " + t);
				if ((!isDetached()) && (getActivity() != null)) {
					((MainActivity) getActivity()).dismissProgress();
					CheeseUtils.showErrorDialog(getActivity(),
							R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
				}
			}
		});
	}

	/**
	 * fill profile
	 * @param result : user data
	 */
	@SuppressLint("SetTextI18n")
	private void fillProfile(ArrayList<String> result) {
		// Reads fields by position: 1 nickname, 2 sex (1 means female), 3 address, 6 birthday as
		// year-month-day, 9 introduction, 10 height, 13 thumbnail URL, 15 points, and the option
		// indices at the ProfileOptions.profileTypeIds1 positions. The list must be that long and
		// the numeric fields must parse.
		if (getActivity() == null) return;
		if (!TextUtils.isEmpty(result.get(13))) {
			com.squareup.picasso.Picasso.with(getActivity()).load(result.get(13)).into(thumbnailImage);
			selectImage.setVisibility(View.GONE);
		}
		pointText.setText(getString(R.string.textPointValue, Integer.valueOf(result.get(15))));
		nicknameText.setText(result.get(1).trim());
		sexText.setText((Integer.parseInt(result.get(2)) == 1) ?
				R.string.textFemale : R.string.textMale);
		if (!TextUtils.isEmpty(result.get(6))) {
			birthdayText.setText(result.get(6));
			// For example "1990-04-07" gives 1990, 4 and 7 and sets birthdayString to
			// "1990-04-07". A year of 0 leaves birthdayString empty, so registration still demands
			// a date, and the picker is seeded from 1981.
			String[] birthdayParts = result.get(6).split("-");
			birthYear = Integer.parseInt(birthdayParts[0]);
			birthMonth = Integer.parseInt(birthdayParts[1]);
			birthDay = Integer.parseInt(birthdayParts[2]);
			if (birthYear > 0) {
				birthdayString = String.format(Locale.getDefault(),
						"%04d-%02d-%02d", birthYear, birthMonth, birthDay);
			} else {
				birthYear = 1981;
			}
		}
		addressText.setText(result.get(3));
		address = result.get(3);
		// Coordinates read from preferences in onCreateView; empty values become "0.0", the same
		// value manual selection uses.
		if ((latitude.length() == 0) || (longitude.length() == 0)) {
			latitude = "0.0";
			longitude = "0.0";
		}
		// Only a positive stored height is shown; anything else, including empty, shows 170.
		if (!TextUtils.isEmpty(result.get(10)) && (Integer.parseInt(result.get(10)) > 0)) {
			heightText.setText(result.get(10));
		} else {
			heightText.setText(String.valueOf(170));
		}
		// Sex picks which set of option-array resources applies.
		int[] profileParamIds;
		if (Integer.parseInt(result.get(2)) == 1) {
			profileParamIds = ProfileOptions.femaleProfileParamIds;
		} else {
			profileParamIds = ProfileOptions.maleProfileParamIds;
		}
		// Position 0 of profileTypeIds1 fills the first option and any later position the second.
		// The stored number is an index into the option array, so it must be within that array's
		// bounds.
		for (int i=0; i<ProfileOptions.profileTypeIds1.length; i++) {
			Resources resources = getResources();
			if (i == 0) {
				prof1Options = resources.getStringArray(profileParamIds[i]);
				prof1Index = Integer.parseInt(result.get(ProfileOptions.profileTypeIds1[i]));
				prof1Text.setText(prof1Options[prof1Index]);
			} else {
				prof2Options = resources.getStringArray(profileParamIds[i]);
				prof2Index = Integer.parseInt(result.get(ProfileOptions.profileTypeIds1[i]));
				prof2Text.setText(prof2Options[prof2Index]);
			}
		}
		selfIntroductionText.setText(result.get(9).trim());
	}

	@SuppressWarnings("ConstantConditions")
	private void onPrefectureItemSelected(DialogInterface dialog, int which) {
		// Records the checked item straight away, so even after Cancel the next prefecture dialog
		// opens on this item.
		prefectureIndex = which;
	}

	// on prefecture ok clicked
	@SuppressWarnings("ConstantConditions")
	private void onPrefectureConfirmed(DialogInterface dialog, int which) {
		// OK loads the cities of whichever prefecture is checked.
		loadCities();
	}

	/**
	 * load cities from selected prefecture
	 */
	@SuppressWarnings("ConstantConditions")
	private void loadCities() {
		if (getActivity() == null) return;
		// Index 47 skips the city lookup and uses the prefecture entry itself as the address.
		if (prefectureIndex == 47) {
			address = prefectures[prefectureIndex];
			addressText.setText(address);
			return;
		}
		((MainActivity) getActivity()).showProgress();
		// The API numbers prefectures from 1, so for example the default index 12 is sent as 13.
		Call<String> call = apiService.getCities(prefectureIndex+1);
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				if ((!isDetached()) && (getActivity() != null)) {
					((MainActivity) getActivity()).dismissProgress();
					if (response.isSuccessful()) {
						ArrayList<ArrayList<String>> result = CheeseUtils.splitRowsAndCells(response.body());
						if (result.size() != 0) {
							cityNames = new String[result.size()];
							for (int i=0; i<result.size(); i++) {
								// Only the first cell of each returned row is used as the city
								// name.
								cityNames[i] = result.get(i).get(0);
							}
							// the dialog starts with the first city checked
							cityIndex = 0;
							new AlertDialog.Builder(getActivity())
									.setCancelable(false)
									.setTitle(getString(R.string.textCity))
									.setSingleChoiceItems(cityNames, 0, (dialog, which) -> onCitySelected(dialog, which))
									.setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> onCityConfirmed(dialog, which))
									.setNegativeButton(getString(R.string.dialogCancel), null).show();
							return;
						}
					}
					CheeseUtils.showErrorDialog(getActivity(),
							R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
				}
			}
			private void onCitySelected(DialogInterface dialog, int which) {
				cityIndex = which;
			}
			private void onCityConfirmed(DialogInterface dialog, int which) {
				// Builds the same "country, region, city" comma layout that reverseGeocode
				// produces. countryCode and the coordinates keep the "JP"/"0.0" values set by
				// showPrefectureDialog.
				address = "\u65e5\u672c, " +
						prefectures[prefectureIndex] + ", " + cityNames[cityIndex];
				addressText.setText(address);
			}
			@Override
			public void onFailure(Call<String> call, Throwable t) {
				AppLog.logDebugTagged("onFailure",  " Throwable " + t);
				if ((!isDetached()) && (getActivity() != null)) {
					((MainActivity) getActivity()).dismissProgress();
					CheeseUtils.showErrorDialog(getActivity(),
							R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
				}
			}
		});
	}

	/**
	 * retry dialog clicked
	 * @param dialog : retry dialog
	 * @param which : clicked button
	 */
	private void onRetryClicked(DialogInterface dialog, int which) {
		// Every retry goes back to manual prefecture selection rather than repeating the city
		// check.
		showPrefectureDialog();
	}

	/**
	 * submit address to API
	 */
	private void submitAddress() {
		// Runs while the progress indicator from reverseGeocode is still showing; each branch
		// dismisses it. A non-JP country code shows the address without any server check.
		if (getActivity() == null) return;
		if (!countryCode.equals("JP")) {
			((MainActivity) getActivity()).dismissProgress();
			addressText.setText(address);
			return;
		}
		Call<String> call = apiService.checkCity(address);
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				if ((!isDetached()) && (getActivity() != null)) {
					((MainActivity) getActivity()).dismissProgress();
					if (response.isSuccessful()) {
						ArrayList<String> result = CheeseUtils.splitTabbedList(response.body());
						// SUCCESS shows the geocoded address. Any other reply or a failed call
						// asks for a retry, and that path's showPrefectureDialog replaces the
						// unconfirmed address with the displayed text.
						if ((result.size() != 0) && result.get(0).equals("SUCCESS")) {
							if (result.get(0).equals("SUCCESS")) {
								addressText.setText(address);
							}
							return;
						}
					}
					showRetryDialog();
				}
			}
			@Override
			public void onFailure(Call<String> call, Throwable t) {
				AppLog.logDebugTagged("onFailure",  " Throwable " + t);
				if ((!isDetached()) && (getActivity() != null)) {
					((MainActivity) getActivity()).dismissProgress();
					showRetryDialog();
				}
			}
		});
	}

	/**
	 * geocoder reverse analyze
	 */
	@SuppressWarnings("ConstantConditions")
	private void reverseGeocode() {
		if (getActivity() == null) return;
		((MainActivity) getActivity()).showProgress();
		// Geocoder.getFromLocation is a blocking call on the calling thread. It asks for a single
		// result with names in the Japanese locale.
		Geocoder geocoder = new Geocoder(getActivity(), Locale.JAPAN);
		StringBuilder geocoderAddress = new StringBuilder();
		try {
			List<Address> receivedAddress = geocoder.getFromLocation(
					Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
			if (receivedAddress.size() > 0 ) {
				Address addressElements = receivedAddress.get(0);
				// Joins country, region and locality with ", " and skips empty parts; for example
				// a null locality gives "country, region".
				geocoderAddress.append(addressElements.getCountryName());
				if ((addressElements.getAdminArea() != null) && (addressElements.getAdminArea().length() > 0)) {
					geocoderAddress.append(", ");
					geocoderAddress.append(addressElements.getAdminArea());
				}
				if ((addressElements.getLocality() != null) && (addressElements.getLocality().length() > 0)) {
					geocoderAddress.append(", ");
					geocoderAddress.append(addressElements.getLocality());
				}
				address = geocoderAddress.toString();
				countryCode = addressElements.getCountryCode();
				AppLog.logDebugTagged("geocoder mAddress/mCountryCd", address + "/" + countryCode);
				// Only a JP country code whose country name starts with the escaped prefix goes on
				// to the server check. Anything else, no result, or an IOException falls back to
				// the prefecture picker.
				if (countryCode.equals("JP") && address.startsWith("\u65e5\u672c")) {
					submitAddress();
					return;
				}
			}
			((MainActivity) getActivity()).dismissProgress();
			showPrefectureDialog();
		} catch (IOException e) {
			e.printStackTrace();
			AppLog.logDebugTagged("Geocoder Exception", e.getMessage());
			((MainActivity) getActivity()).dismissProgress();
			showPrefectureDialog();
		}
	}

	/**
	 * show retry dialog
	 */
	private void showRetryDialog() {
		// The dialog cannot be cancelled and has a single button, so the only way on is manual
		// prefecture selection.
		new AlertDialog.Builder(getActivity())
				.setMessage(R.string.dialogMessage37).setCancelable(false)
				.setPositiveButton(R.string.dialogYes, (dialog, which) -> onRetryClicked(dialog, which))
				.show();
	}

	@SuppressLint("SetTextI18n")
	private void onBirthdaySet(DatePicker datePicker, int year, int month, int day) {
		birthYear = year;
		// DatePicker months are 0-based: year 1990, month 3, day 7 stores birthMonth 4 and
		// displays "1990-04-07".
		birthMonth = month + 1;
		birthDay = day;
		birthdayString = String.format(Locale.getDefault(),
				"%04d-%02d-%02d", birthYear, birthMonth, birthDay);
		birthdayText.setText(birthdayString);
	}

	/**
	 * Holds the item checked in whichever option dialog is open; both dialogs share it.
	 * clickProf1Text and clickProf2Text seed it from the current index so that OK without a change
	 * keeps the value, and Cancel simply discards it.
	 */
	@SuppressWarnings("ConstantConditions")
	private int pendingIndex = 0;

	// on prof1 drop item selected
	private void onProf1ItemSelected(DialogInterface dialog, int which) {
		pendingIndex = which;
	}

	// on prof1 ok clicked
	@SuppressWarnings("ConstantConditions")
	private void onProf1Confirmed(DialogInterface dialog, int which) {
		prof1Index = pendingIndex;
		prof1Text.setText(prof1Options[prof1Index]);
	}

	// on prof2 ok clicked
	@SuppressWarnings("ConstantConditions")
	private void onProf2Confirmed(DialogInterface dialog, int which) {
		prof2Index = pendingIndex;
		prof2Text.setText(prof2Options[prof2Index]);
	}
	// on prof2 drop item selected
	private void onProf2ItemSelected(DialogInterface dialog, int which) {
		pendingIndex = which;
	}

	@Override
	public void onDestroyView() {
		// Removes the keyboard listener before unbinding; once unbound the view fields are null,
		// which setFooterVisible guards against.
		super.onDestroyView();
		KeyboardVisibilityDetector.removeKeyboardListener(requireActivity(), keyboardListener);
		unbinder.unbind();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops pending location updates when the fragment is no longer visible. There is nothing
		// to stop if requestLocation never created a client.
		if (locationClient != null) locationClient.removeLocationUpdates(locationCallback);
	}

	@OnClick public void clickAddressText() {
		if (getActivity() == null)
			return;
		// With GPS off the permission prompt is skipped and the user goes straight to the manual
		// picker.
		if (CheeseUtils.isGpsEnabled(getActivity())) {
			permissionLauncher.launch(new String[] {
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION});
		} else {
			showPrefectureDialog();
		}
	}

	@OnClick public void clickBirthdayText() {
		if (getActivity() == null) return;
		DatePickerDialog datePickerDialog;
		// The picker is seeded from the stored 1-based month converted back to 0-based.
		datePickerDialog = new DatePickerDialog(getActivity(), (view, year, month, dayOfMonth) ->
				onBirthdaySet(view, year, month, dayOfMonth), birthYear, birthMonth-1, birthDay);
		datePickerDialog.show();
	}

	@SuppressLint("IntentReset")
	@OnClick public void clickBtnRegist() {
		if (getActivity() == null) return;
		// Only nickname, birthday and address are required; all missing ones are reported together
		// in one dialog, one per line.
		List<String> errors = new ArrayList<>();

		if (TextUtils.isEmpty(nicknameText.getText().toString())) {
			errors.add(getString(R.string.errorEmptyNickname));
		}
		if (TextUtils.isEmpty(birthdayString)) {
			errors.add(getString(R.string.errorEmptyBirthday));
		}
		if (TextUtils.isEmpty(address)) {
			errors.add(getString(R.string.errorEmptyAddress));
		}

		if (errors.size() > 0) {
			CheeseUtils.showMessageDialog(getActivity(),
					R.string.dialogError,
					TextUtils.join("\n", errors),
					R.string.dialogOk);
			return;
		}

		((MainActivity) getActivity()).showProgress();

		// Each field is a plain-text part. The key, nickname and address are sent as they are,
		// while the other text values are URI-encoded first.
		RequestBody onetimeKey = RequestBody.create(
				CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
				MediaType.parse("text/plain"));
		RequestBody cheeseNickname = RequestBody.create(
				nicknameText.getText().toString(),
				MediaType.parse("text/plain"));
		RequestBody cheeseAddress = RequestBody.create(
				address,
				MediaType.parse("text/plain"));
		RequestBody cheeseCountryCd = RequestBody.create(
				Uri.encode(countryCode),
				MediaType.parse("text/plain"));
		RequestBody cheeseBirthday = RequestBody.create(
				Uri.encode(birthdayString),
				MediaType.parse("text/plain"));
		RequestBody cheeseLatitude = RequestBody.create(
				Uri.encode(latitude),
				MediaType.parse("text/plain"));
		RequestBody cheeseLongitude = RequestBody.create(
				Uri.encode(longitude),
				MediaType.parse("text/plain"));
		RequestBody cheeseIntroduction = RequestBody.create(
				Uri.encode(selfIntroductionText.getText().toString()),
				MediaType.parse("text/plain"));
		RequestBody cheeseHeight = RequestBody.create(
				Uri.encode(heightText.getText().toString()),
				MediaType.parse("text/plain"));
		RequestBody cheeseParam1 = RequestBody.create(
				String.valueOf(prof1Index),
				MediaType.parse("text/plain"));
		RequestBody cheeseParam2 = RequestBody.create(
				String.valueOf(prof2Index),
				MediaType.parse("text/plain"));

		// The picked image is copied into the cache to get a file to upload. If the copy fails,
		// registration goes ahead with no picture part.
		MultipartBody.Part cheeseThumbnail = null;
		String filePath = "";
		if (thumbnailUri != null) {
			CacheFileCopier cacheFileCopier = new CacheFileCopier();
			if (cacheFileCopier.copyUriToCache(requireContext(), thumbnailUri)) {
				AppLog.logDebugTagged(TAG, "copyToCacheDir: " + cacheFileCopier.filePath);
				filePath = cacheFileCopier.filePath;
				File resourceFile = new File(filePath);
				cheeseThumbnail = MultipartBody.Part
						.createFormData("picture", Uri.encode(resourceFile.getName()),
								RequestBody.create(resourceFile,
										MediaType.parse("image/*")));
			}
		}

		// Effectively final copy of the path so the callback can delete the cached file.
		String finalFilePath = filePath;
		// The slots this form does not fill are passed as null.
		Call<String> call = apiService
				.registAllProfile(onetimeKey, cheeseNickname, cheeseAddress,
						cheeseCountryCd, cheeseBirthday, cheeseLatitude, cheeseLongitude,
						cheeseIntroduction,cheeseHeight,
						cheeseParam1, cheeseParam2, null, null,
						null, null, cheeseThumbnail, null);
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				if ((!isDetached()) && (getActivity() != null)) {
					((MainActivity) getActivity()).dismissProgress();
					if (response.isSuccessful()) {
						ArrayList<String> result = CheeseUtils.splitTabbedList(response.body());
						if(result.size() != 0) {
							// On SUCCESS the cached copy is deleted, the selection is cleared, a
							// confirmation with no title is shown, and the form is written to
							// preferences.
							if(result.get(0).equals("SUCCESS")) {
								if ((!TextUtils.isEmpty(finalFilePath))) {
									if (new File(finalFilePath).delete()) {
										AppLog.logDebugTagged(TAG, "deleteFile: " + finalFilePath);
									}
								}
								thumbnailUri = null;
								CheeseUtils.showErrorDialog(getActivity(),
										0,
										R.string.dialogMessage31,
										R.string.dialogOk);
								saveProfileToPrefs();
								return;
							} else if ((result.get(0).equals("FAILED")) && (result.size() > 1)) {
								CheeseUtils.showMessageDialog(getActivity(),
										R.string.dialogError,
										result.get(1),
										R.string.dialogOk);
								return;
							}
						}
					}
					CheeseUtils.showErrorDialog(getActivity(),
							R.string.dialogError,
							R.string.dialogErrorMessage, R.string.dialogOk);
				}
			}
			@Override
			public void onFailure(Call<String> call, Throwable t) {
				AppLog.logDebugTagged("onFailure",  " Throwable " + t);
				if ((!isDetached()) && (getActivity() != null)) {
					((MainActivity) getActivity()).dismissProgress();
					CheeseUtils.showErrorDialog(getActivity(),
							R.string.dialogError,
							R.string.dialogErrorMessage, R.string.dialogOk);
				}
			}
		});
	}

	/**
	 * save profile data to PREFS
	 */
	@SuppressLint("ApplySharedPref")
	private void saveProfileToPrefs() {
		// REGIST_CD 1 marks a first registration. It is moved to 2 along with the default flags
		// and an Adjust event, so this block runs at most once per stored state.
		if (CheeseUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 1) {
			CheeseUtils.putPrefInt(appContext, "PREFS", "REGIST_CD", 2);
			CheeseUtils.putPrefInt(appContext, "PREFS", "OPEN_LOCATION", 1);
			CheeseUtils.putPrefInt(appContext, "PREFS", "NOTIFICATION", 1);
			CheeseUtils.putPrefInt(appContext, "PREFS", "CROSSING_FLAG", 1);
			CheeseUtils.putPrefInt(appContext, "PREFS", "CROSSING_NOTICE", 1);
			CheeseUtils.putPrefInt(appContext, "PREFS", "REGIST_RELOAD", 1);
			Adjust.trackEvent(new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN"));
		}
		CheeseUtils.putPrefString(appContext, "PREFS", "PROFILE_NICK_NAME",
				nicknameText.getText().toString());
		CheeseUtils.putPrefString(appContext, "PREFS", "PROFILE_ADDRESS", address);
		CheeseUtils.putPrefString(appContext, "PREFS", "PROFILE_COUNTRY_CD", countryCode);
		CheeseUtils.putPrefString(appContext, "PREFS", "PROFILE_LATITUDE", latitude);
		CheeseUtils.putPrefString(appContext, "PREFS", "PROFILE_LONGITUDE", longitude);
		CheeseUtils.putPrefInt(appContext, "PREFS", "PROFILE_BIRTH_YEAR", birthYear);
		CheeseUtils.putPrefInt(appContext, "PREFS", "PROFILE_BIRTH_MONTH", birthMonth);
		CheeseUtils.putPrefInt(appContext, "PREFS", "PROFILE_BIRTH_DAY", birthDay);

		String prefLatitude = CheeseUtils.getPrefString(appContext, "PREFS", "LATITUDE");
		String prefLongitude = CheeseUtils.getPrefString(appContext, "PREFS", "LONGITUDE");
		// The device-fix keys are filled from the profile only when they are empty or "0.0", so a
		// real fix stored by requestLocation is never overwritten.
		if (prefLatitude.length() == 0 ||
				prefLongitude.length() == 0 ||
				prefLatitude.equals("0.0") ||
				prefLongitude.equals("0.0")) {
			CheeseUtils.putPrefString(appContext, "PREFS", "LATITUDE", latitude);
			CheeseUtils.putPrefString(appContext, "PREFS", "LONGITUDE", longitude);
		}

		CheeseUtils.putPrefString(appContext, "PREFS", "PROFILE_INTRODUCTION",
				selfIntroductionText.getText().toString());

		CheeseUtils.putPrefString(appContext, "PREFS", "PROFILE_HEIGHT_INT",
				heightText.getText().toString());

		CheeseUtils.putPrefInt(appContext, "PREFS", "PROFILE_PARAM1", prof1Index);
		CheeseUtils.putPrefInt(appContext, "PREFS", "PROFILE_PARAM2", prof2Index);
	}

	@SuppressWarnings("ConstantConditions")
	private void showPrefectureDialog() {
		address = addressText.getText().toString(); // an unconfirmed geocoded address is dropped
		// Manual selection carries no coordinates, so these reset values are what gets submitted
		// unless the map flow runs again. Cancelling the dialog keeps the reset.
		countryCode = "JP";
		latitude = "0.0";
		longitude = "0.0";
		new AlertDialog.Builder(getActivity())
				.setCancelable(false)
				.setTitle(getString(R.string.textPrefecture))
				.setSingleChoiceItems(prefectures, prefectureIndex, (dialog, which) -> onPrefectureItemSelected(dialog, which))
				.setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> onPrefectureConfirmed(dialog, which))
				.setNegativeButton(getString(R.string.dialogCancel), null).show();
	}

	@OnClick public void clickThumbnailImage() {
		// The MIME filters in ProfileOptions.imageMimeTypes limit what the document picker offers;
		// the callback checks the type again.
		imagePickerLauncher.launch(ProfileOptions.imageMimeTypes);
	}

	@SuppressWarnings("ConstantConditions")
	@OnClick public void clickProf1Text() {
		// Starts from the saved index so the dialog opens on the current value.
		pendingIndex = prof1Index;
		new AlertDialog.Builder(getActivity())
				.setCancelable(false)
				.setTitle(R.string.titleProf1)
				.setSingleChoiceItems(prof1Options, pendingIndex, (dialog, which) -> onProf1ItemSelected(dialog, which))
				.setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> onProf1Confirmed(dialog, which))
				.setNegativeButton(getString(R.string.dialogCancel), null).show();
	}

	@SuppressWarnings("ConstantConditions")
	@OnClick public void clickProf2Text() {
		pendingIndex = prof2Index;
		new AlertDialog.Builder(getActivity())
				.setCancelable(false)
				.setTitle(R.string.titleProf2)
				.setSingleChoiceItems(prof2Options, pendingIndex, (dialog, which) -> onProf2ItemSelected(dialog, which))
				.setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> onProf2Confirmed(dialog, which))
				.setNegativeButton(getString(R.string.dialogCancel), null).show();
	}

	@OnClick public void clickFooterButtons(View view) {
		if (getActivity() == null) return;
		((MainActivity) getActivity()).onFooterClick(view.getId());
	}

	@OnFocusChange public void focusChange(View view, boolean hasFocus) {
		// Hides the soft keyboard whenever one of the bound fields loses focus.
		if ((!hasFocus) && (getActivity() != null)) CheeseUtils.hideKeyboard(getActivity(), view);
	}

	@OnTouch public boolean touchLayout(MotionEvent event) {
		// A touch on the layout clears focus from the three text fields, which triggers
		// focusChange and hides the keyboard. Returning false leaves the touch for other handlers.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			nicknameText.clearFocus();
			heightText.clearFocus();
			selfIntroductionText.clearFocus();
		}
		return false;
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view
				= inflater.inflate(R.layout.regist_profile_fragment, container, false);
		// Binding comes first so the view fields exist before anything uses them. Without an
		// activity the view is returned with no API service or preferences set up.
		unbinder = ButterKnife.bind(this, view);
		if (getActivity() == null)
			return view;
		apiService = ((AppController) getActivity().getApplication()).createApiService();
		appContext = getActivity().getApplicationContext();
		keyboardListener = KeyboardVisibilityDetector.addKeyboardListener(getActivity(), this::setFooterVisible);
		// The stored coordinates are read before loadProfile, because fillProfile reads them later
		// when the response arrives.
		countryCode = CheeseUtils.getPrefString(appContext, "PREFS",
				"PROFILE_COUNTRY_CD");
		latitude = CheeseUtils.getPrefString(appContext, "PREFS",
				"PROFILE_LATITUDE");
		longitude = CheeseUtils.getPrefString(appContext, "PREFS",
				"PROFILE_LONGITUDE");
		loadProfile();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.logDebugTagged(TAG, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);

		// Code 2 is the map fragment's result. A non-OK result leaves the address unchanged, and
		// missing coordinates fall back to the prefecture picker.
		if (requestCode == 2) {
			if (resultCode != Activity.RESULT_OK) return;
			if ((data.getStringExtra("latitude") != null) &&
				(data.getStringExtra("longitude") != null)) {
				latitude = data.getStringExtra("latitude");
				longitude = data.getStringExtra("longitude");
				AppLog.logDebugTagged("mProfileLatitude", latitude);
				AppLog.logDebugTagged("mProfileLongitude", longitude);
				reverseGeocode();
			} else {
				showPrefectureDialog();
			}
		}
	}

}
