// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClient. Instead of AMap's
// servers it reports the device's own location: LocationManager's last known position (GPS, network,
// passive) with city and address from Geocoder, so a run can set a location as a device has one.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
    private Context mContext;
    private AMapLocationListener mListener;

    public AMapLocationClient(Context context) {
        mContext = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    /**
     * Locates once; the listener is answered on the main thread after this call returns.
     */
    public void startLocation() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AMapLocation location = locate();
                if (mListener != null)
                    mListener.onLocationChanged(location);
            }
        });
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        try {
            for (int i = 0; i < PROVIDERS.length && last == null; i++) {
                last = manager.getLastKnownLocation(PROVIDERS[i]);
            }
        } catch (SecurityException e) {
            AMapLocation error = new AMapLocation(LocationManager.PASSIVE_PROVIDER);
            error.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            return error;
        }
        if (last == null) {
            AMapLocation error = new AMapLocation(LocationManager.PASSIVE_PROVIDER);
            error.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES);
            return error;
        }
        AMapLocation location = new AMapLocation(last);
        try {
            List<Address> list = new Geocoder(mContext).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                Address address = list.get(0);
                location.setCity(address.getLocality());
                location.setAddress(address.getAddressLine(0));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return location;
    }
}
