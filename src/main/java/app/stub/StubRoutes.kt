/*
 * Gson-mapped named group of routes with attributes and an ordinal; the property oridinal reads
 * the JSON key "ordinal".
 */
package app.stub

import com.google.gson.annotations.SerializedName

data class StubRoutes(
  @SerializedName("routeName") var routeName: String,
  @SerializedName("routes") var routes: Array<RouteBean>,
  @SerializedName("ordinal") var oridinal: Int,
  @SerializedName("attributes") var attributes: List<AttributeBean>,
)
