package GarlaNo;

/**
 * Holds key attributes; the text fields are stored in ByteString objects and read back with
 * getText.
 */
public class KeyRecord
    implements Cloneable {
  private ByteString name = new ByteString();
  private ByteString title = new ByteString();
  private ByteString type = new ByteString();
  private ByteString owner = new ByteString();
  private ByteString description = new ByteString();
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
   * Object.clone copies fields shallowly, so a clone shares the five ByteString objects with the
   * original. A setter on either one changes both.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
