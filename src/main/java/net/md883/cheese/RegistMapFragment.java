/*
 * Shows a Google map centred on a latitude and longitude passed in as string arguments, and
 * returns the point at the camera's centre to the target fragment when OK is pressed. onCreateView
 * parses the arguments, attaches a SupportMapFragment into the map frame and requests the map.
 * onMapReady then configures the map and moves the camera to the parsed point. clickBtnOk reads
 * the current camera target, so the user picks a location by panning. If either argument is
 * missing or empty, no map is attached and googleMap stays null, so OK does nothing.
 */
package net.md883.cheese;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class RegistMapFragment extends Fragment
                               implements OnMapReadyCallback {

    public static final String TAG = RegistMapFragment.class.getSimpleName();
    private Unbinder unbinder;
    private GoogleMap googleMap;
    private LatLng selectedLatLng;

    @BindView(R.id.map)
    FrameLayout map;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder comes from onCreateView; unbinding clears the bound views and their listeners
        // once the fragment's view is gone.
        unbinder.unbind();
    }

    @OnClick
    public void clickBtnClose() {
        getParentFragmentManager().popBackStack();
    }

    @OnClick
    public void clickBtnOk() {
        // Both guards return silently: without a target fragment there is nowhere to deliver the
        // result, and before onMapReady googleMap is still null.
        if (this.getTargetFragment() == null) return;
        if (googleMap == null) return; // the map is not ready yet
        LatLng latLng = googleMap.getCameraPosition().target;
        getParentFragmentManager().popBackStack();
        Bundle bundle = new Bundle();
        // Coordinates travel as strings; for example, a camera at 35.5, 139.25 yields "35.5" and
        // "139.25", the same form onCreateView parses back.
        bundle.putString("latitude", String.valueOf(latLng.latitude));
        bundle.putString("longitude", String.valueOf(latLng.longitude));
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent().putExtras(bundle));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(true);
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // selectedLatLng is already set by onCreateView when this runs; moveCamera jumps to the
        // point at zoom 15.5 without animating.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(selectedLatLng).zoom((float) 15.5).build();
        this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.regist_map_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        if (getArguments() == null) return view;
        String latitude = getArguments().getString("latitude", "");
        String longitude = getArguments().getString("longitude", "");
        // An absent or empty coordinate leaves the frame empty and never requests the map.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) return view;
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        mapFragment.getMapAsync(this);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.map, mapFragment);
        transaction.commit();
        // parseDouble throws NumberFormatException on non-numeric text. onMapReady can fire only
        // after the committed transaction attaches the map fragment, so it sees this value.
        selectedLatLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        return view;
    }
}
