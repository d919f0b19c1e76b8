// Stand-in for Google Play services' com.google.android.gms.common.api.Api: names a service that a
// GoogleApiClient is built with (LocationServices.API, Places.GEO_DATA_API, ...).
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
