/*
 * Gson-mapped name and value string pair, used as attribute entries in module and route metadata.
 */
package app.stub

import com.google.gson.annotations.SerializedName

data class AttributeBean(
  @SerializedName("name") var name: String,
  @SerializedName("value") var value: String,
)
