/*
 * Gson-mapped route: schemes, host, and a path read from the JSON key "Path".
 */
package app.stub

import com.google.gson.annotations.SerializedName

data class RouteBean(
  @SerializedName("scheme") val schemes: Array<String>,
  @SerializedName("host") val host: String,
  @SerializedName("Path") val path: String,
)
