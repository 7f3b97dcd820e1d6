package json;

/**
 * Objects implementing this interface can turn themselves to a JSON string.
 *
 */
public interface JsonSerializable {

    /**
     * Turn a java objects in a JSON string.
     *
     * @return a json rapresentation of the object
     */
    public String toJson();

}
