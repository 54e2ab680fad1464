/*
 * Holds one OpenPGP subkey: its key packet, a main signature, further binding signatures, and a
 * trust level. verifyBinding checks every signature whose issuer matches the primary key's
 * fingerprint and then sets trustLevel to 2 or 4, after which later calls return at once. copyFrom
 * and copyTo duplicate signatures by reloading their bytes into new packets, and pick the key
 * packet class from the source. The fingerprint and key id are rendered as hex into reusable
 * buffers.
 */
package GarlaNo;

import java.util.Vector;
import org.bouncycastle.bcpg.PacketTags;
import org.bouncycastle.openpgp.PGPSignature;

class SubkeyPacket
    extends PgpElement
    implements Cloneable {
  private KeyPacket packet;
  private SignaturePacket mainKey;
  private Vector bindings;
  private int trustLevel;
  private ByteString fingerprintBuffer;
  private ByteString keyIdBuffer;

  public SubkeyPacket() {
    this.mainKey = new SignaturePacket();
    this.bindings = new Vector();
    this.fingerprintBuffer = new ByteString();
    this.keyIdBuffer = new ByteString();
    // New subkeys start at trust level 1, a level at which verifyBinding still runs its checks.
    this.trustLevel = 1;
    this.mainKey.reset();
    this.packet = null;
  }

  public void setPacket(KeyPacket source) {
    // A secret-subkey tag selects SecretKeyPacket and any other tag selects PublicKeyPacket, and
    // assign then fills it from source.
    if (source.getTag() == PacketTags.SECRET_SUBKEY) {
      this.packet = new SecretKeyPacket();
    } else {
      this.packet = new PublicKeyPacket();
    }

    this.packet.assign(source);
  }

  public KeyPacket getPacket() {
    return this.packet;
  }

  public void copyFromMainKey(SignaturePacket signature) {
    this.mainKey.load(signature.getData(), signature.getLength());
  }

  public boolean isUsable() {
    return this.mainKey.isValid();
  }

  public int getKeyFlags() {
    return this.mainKey.getKeyFlags();
  }

  public void addBinding(SignaturePacket binding) {
    this.bindings.add(binding);
  }

  /**
   * Adds the main signature only when it is not empty, then every binding in order.
   */
  public void collectKeys(Vector keys) {
    if (!SignatureUtil.isEmpty(this.mainKey)) {
      keys.add(this.mainKey);
    }

    for (int i = 0; i < this.bindings.size(); ++i) {
      keys.add(this.bindings.get(i));
    }

  }

  /**
   * Clears and refills the buffer on every call, recomputing from the packet, so the packet must
   * already be set.
   */
  public String getFingerprint() {
    this.fingerprintBuffer.clear();
    ByteString digest = new ByteString();
    this.packet.writeFingerprint(digest);
    PgpUtil.toHex(digest.getBytes(), digest.length(), this.fingerprintBuffer);
    return this.fingerprintBuffer.getText();
  }

  public void addUserIdData(String userId, ByteString data) {
    this.packet.addUserId(userId, data);
  }

  public String getKeyId() {
    this.keyIdBuffer.clear();
    ByteString keyId = new ByteString();
    this.packet.writeKeyId(keyId);
    PgpUtil.toHex(keyId.getBytes(), keyId.length(), this.keyIdBuffer);
    return this.keyIdBuffer.getText();
  }

  public int getVersion() {
    return this.packet.getVersion();
  }

  public long getCreationTime() {
    return this.packet.getCreationTime();
  }

  public int getValidityDays() {
    return this.mainKey.getValidity();
  }

  /**
   * Trust level 2 or 4 means the result is already decided. An empty main signature gives 4
   * without any checks. Otherwise each signature whose issuer id matches the primary fingerprint
   * over 8 bytes must verify, or a CryptoException with code 119 is thrown. At least one match
   * gives 2; no match gives 4.
   */
  public void verifyBinding(KeyPacket primaryKey) {
    if (this.trustLevel == 2 || this.trustLevel == 4) {
      return;
    }

    if (SignatureUtil.isEmpty(this.mainKey)) {
      this.trustLevel = 4;
    } else {
      ByteString fingerprint = new ByteString();
      primaryKey.writeFingerprint(fingerprint);
      boolean verified = false;
      if (fingerprint.matches(this.mainKey.getIssuerKeyId(), 8)) {
        if (!this.mainKey.verify(primaryKey, this.packet)) {
          throw new CryptoException(119, "Subkey signature is not valid!");
        }
        verified = true;
      }

      for (int i = 0; i < this.bindings.size(); ++i) {
        SignaturePacket binding = (SignaturePacket) this.bindings.get(i);
        if (fingerprint.matches(binding.getIssuerKeyId(), 8)) {
          if (!binding.verify(primaryKey, this.packet)) {
            throw new CryptoException(119, "Subkey signature is not valid!");
          }
          verified = true;
        }
      }

      this.trustLevel = verified ? 2 : 4;
    }
  }

  /**
   * True if any binding is a subkey revocation signature.
   */
  public boolean hasSecondarySignature() {
    for (int i = 0; i < this.bindings.size(); ++i) {
      SignaturePacket binding = (SignaturePacket) this.bindings.get(i);
      if (binding.getSignatureType() == PGPSignature.SUBKEY_REVOCATION) {
        return true;
      }
    }

    return false;
  }

  /**
   * The validity is read as an unsigned 32-bit value, and zero means no expiry. The key has
   * expired once the current time passes creation + validity × 1000: created at 1000 with validity
   * 60, it expires after 61000.
   */
  public boolean isExpired() {
    long created = this.getCreationTime();
    long validity = this.getValidityDays() & 4294967295L;
    return validity > 0L && PgpUtil.currentTimeMillis() > created + validity * 1000L;
  }

  /**
   * Always creates a SecretKeyPacket, takes only the public part from source and attaches the
   * passphrase. The signatures are reloaded into new SignaturePacket objects.
   */
  public void copyFrom(SubkeyPacket source, String passphrase) {
    this.trustLevel = source.trustLevel;
    if (source.packet != null) {
      this.packet = new SecretKeyPacket();
      SecretKeyPacket secretKey = (SecretKeyPacket) this.packet;
      secretKey.assignPublic(source.packet);
      secretKey.setPassphrase(passphrase);
    }

    this.copyFromMainKey(source.mainKey);

    for (int i = 0; i < source.bindings.size(); ++i) {
      SignaturePacket copy = new SignaturePacket();
      SignaturePacket binding = (SignaturePacket) source.bindings.get(i);
      copy.load(binding.getData(), binding.getLength());
      this.bindings.add(copy);
    }

  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Builds a fresh SubkeyPacket and copies everything into it, secret material included, instead
    // of relying on Object.clone.
    SubkeyPacket copy = new SubkeyPacket();
    this.copyTo(copy, false);
    return copy;
  }

  /**
   * With publicOnly set, a secret subkey becomes a PublicKeyPacket holding only the public part;
   * otherwise the packet keeps its class. Bindings are appended to the target's existing list.
   */
  public void copyTo(SubkeyPacket target, boolean publicOnly) {
    target.trustLevel = this.trustLevel;
    if (this.packet != null) {
      if (this.packet.getTag() == PacketTags.SECRET_SUBKEY) {
        if (publicOnly) {
          target.packet = new PublicKeyPacket();
          target.packet.assignPublic(this.packet);
        } else {
          target.packet = new SecretKeyPacket();
          target.packet.assign(this.packet);
        }
      } else {
        target.packet = new PublicKeyPacket();
        target.packet.assign(this.packet);
      }
    }

    target.copyFromMainKey(this.mainKey);

    for (int i = 0; i < this.bindings.size(); ++i) {
      SignaturePacket copy = new SignaturePacket();
      SignaturePacket binding = (SignaturePacket) this.bindings.get(i);
      copy.load(binding.getData(), binding.getLength());
      target.bindings.add(copy);
    }

  }
}
