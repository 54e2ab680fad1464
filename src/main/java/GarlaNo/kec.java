package GarlaNo;

/**
 * An entry of an option cache; a() clears it.
 */
interface kec extends java.io.Serializable {
  void a() throws Exception;
}
