/*
 * Gson-mapped module description with name, entrance class name, attributes and optional route
 * groups. routes is nullable for when "stubRoutes" is absent.
 */
package app.stub

import com.google.gson.annotations.SerializedName

data class StubModuleMeta(
  @SerializedName("name") var name: String,
  @SerializedName("entranceClass") var entranceClass: String,
  @SerializedName("stubRoutes") var routes: List<StubRoutes>?,
  @SerializedName("attributes") var attributes: List<AttributeBean>,
)
