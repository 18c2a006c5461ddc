/*
 * Gets the device position once through the platform LocationManager. It hands the longitude,
 * latitude and reverse-geocoded province, city and street to one static listener. getLocation uses
 * a cached fix if there is one, and otherwise asks for a single update on the main looper. Either
 * way, resolve geocodes on a new thread and stores the result in pending. deliver runs both when a
 * result arrives and when a listener is set, so whichever happens second triggers the callback.
 * The class lock guards both fields.
 */
package com.lanrolix.familyeducation.Utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * 系统定位：取得经纬度并反查省、市、街道，结果经MyLocationListener回调（可能不在主线程）。
 * 调用getLocation后再setMyLocationListener也能收到结果。
 */
public class LocationUtils {

    public interface MyLocationListener {
        void myLocatin(double mylongitude, double mylatitude, String province, String city, String street);
    }

    /**
     * Stays set after delivery, so later getLocation results also reach it until it is replaced.
     */
    private static MyLocationListener listener;
    // 已得到但还没交给监听者的结果
    private static Object[] pending;

    public static void setMyLocationListener(MyLocationListener myLocationListener) {
        synchronized (LocationUtils.class) {
            listener = myLocationListener;
        }
        deliver();
    }

    /**
     * 开始定位：先用最近一次的已知位置，没有时请求一次网络(或GPS)定位
     */
    public static void getLocation(Context context) {
        final Context appContext = context.getApplicationContext();
        final LocationManager lm = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        try {
            Location last = null;
            // Cached fixes are tried in this order and the first non-null one wins. Providers the
            // device lacks are skipped.
            String[] providers = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER};
            for (String provider : providers) {
                if (lm.getAllProviders().contains(provider)) {
                    last = lm.getLastKnownLocation(provider);
                    if (last != null) {
                        break;
                    }
                }
            }
            if (last != null) {
                resolve(appContext, last);
                return;
            }
            // A fresh request uses only network or GPS, whichever is found enabled first. If
            // neither is enabled, nothing is reported.
            String provider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                    : lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
            if (provider == null) {
                return;
            }
            lm.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    resolve(appContext, location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // Missing location permission shows up as SecurityException. The attempt ends here
            // with only a log entry.
            e.printStackTrace();
        }
    }

    /**
     * 在后台线程反查地址（地址查不到时省市街道为null），然后交给监听者
     */
    private static void resolve(final Context context, final Location location) {
        // Geocoding can block on network I/O, so it runs off the calling thread, and the callback
        // therefore runs on this background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String province = null;
                String city = null;
                String street = null;
                try {
                    if (Geocoder.isPresent()) {
                        List<Address> addresses = new Geocoder(context, Locale.getDefault())
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            Address address = addresses.get(0);
                            province = address.getAdminArea();
                            city = address.getLocality();
                            street = address.getThoroughfare();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                synchronized (LocationUtils.class) {
                    pending = new Object[]{location.getLongitude(), location.getLatitude(), province, city, street};
                }
                deliver();
            }
        }).start();
    }

    private static void deliver() {
        MyLocationListener l;
        Object[] result;
        synchronized (LocationUtils.class) {
            if (listener == null || pending == null) {
                return;
            }
            l = listener;
            result = pending;
            pending = null;
        }
        // Called after the lock is released, so the listener's work does not hold it. pending was
        // cleared inside the lock, so each result is delivered once.
        l.myLocatin((Double) result[0], (Double) result[1], (String) result[2], (String) result[3], (String) result[4]);
    }
}
