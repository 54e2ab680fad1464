/*
 * A SessionBase that also keeps a label given to its constructor.
 */
package GarlaNo;

class TaggedSession extends SessionBase {

  private String label = "";

  public TaggedSession(Object first, Object second, Terminal term,
                       String label) {
    super(first, second, term);
    this.label = label;
  }
}
