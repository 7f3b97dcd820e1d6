package app.download

/**
 * A geolocation permission prompt; permissionCallback answers it (origin, allow, retain).
 */
interface GeolocationCallback {
    val permissionCallback: ((String?, Boolean, Boolean) -> Unit)?
}
