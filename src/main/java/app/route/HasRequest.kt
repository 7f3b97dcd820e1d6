package app.route

interface HasRequest {
    val request: RouteRequest
}
