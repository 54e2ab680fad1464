/*
 * Holds descriptive fields for a key: five text fields kept in ByteString objects, plus a size and
 * a timestamp. Getters and setters convert between String and each ByteString with getText and
 * setText. Each record therefore keeps its own ByteString objects, which only clone replaces, and
 * only in the copy.
 */
package GarlaNo;

public class KeyRecord
    implements Cloneable {
  /**
   * Each text field starts as its own ByteString object, so getters never meet a null field.
   */
  private ByteString name = new ByteString();
  private ByteString title = new ByteString();
  private ByteString type = new ByteString();
  private ByteString owner = new ByteString();
  private ByteString description = new ByteString();
  /**
   * Size and timestamp are primitives, so super.clone already copies them and the clone needs no
   * extra step for them.
   */
  private int size;
  private long timestamp;

  public String getName() {
    return name.getText();
  }

  public String getTitle() {
    return title.getText();
  }

  public String getType() {
    return type.getText();
  }

  public String getOwner() {
    return owner.getText();
  }

  public String getDescription() {
    return description.getText();
  }

  public int getSize() {
    return size;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setName(String name) {
    this.name.setText(name);
  }

  public void setTitle(String title) {
    this.title.setText(title);
  }

  public void setType(String type) {
    this.type.setText(type);
  }

  public void setOwner(String owner) {
    this.owner.setText(owner);
  }

  public void setDescription(String description) {
    this.description.setText(description);
  }

  public void setSize(int size) {
    this.size = size;
  }

  public void setTimestamp(long ts) {
    this.timestamp = ts;
  }

  /**
   * The clone gets its own copies of the five ByteString objects, so a setter on either record
   * leaves the other as it is.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    KeyRecord copy = (KeyRecord) super.clone();
    (copy.name = new ByteString()).append(name.getBytes());
    (copy.title = new ByteString()).append(title.getBytes());
    (copy.type = new ByteString()).append(type.getBytes());
    (copy.owner = new ByteString()).append(owner.getBytes());
    (copy.description = new ByteString()).append(description.getBytes());
    return copy;
  }
}
