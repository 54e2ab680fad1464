/*
 * Builds a small OpenPGP key ring with Bouncy Castle once per class: an Ed25519 primary key and
 * two subkeys created now and two days back. It then wraps the subkeys in SubkeyPacket objects and
 * checks fingerprint, key id, flags, binding verification, expiry and copying. Binding signatures
 * are re-read from their encoded bytes into SignaturePacket, so the tests exercise that class's
 * own parsing. verifyBinding leaves a trustLevel that level reads back; the tests expect 2 for a
 * valid binding, 4 when the given primary made none, and CryptoException code 119 when the
 * signature binds another subkey.
 */
package GarlaNo;

import static org.junit.jupiter.api.Assertions.*;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Iterator;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.crypto.generators.Ed25519KeyPairGenerator;
import org.bouncycastle.crypto.params.Ed25519KeyGenerationParameters;
import org.bouncycastle.openpgp.*;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.bc.BcPGPKeyPair;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SubkeyPacketTest {
  /**
   * Holds only the public part of the master key, which is what verifyBinding is checked against.
   */
  static KeyPacket primary;
  // Subkey a is created now, b two days ago; both bindings give a one-day key expiration.
  static PGPSecretKey a, b;
  static SignaturePacket bindA, bindB;

  @BeforeAll
  static void keys() throws Exception {
    // Both subkey bindings get the same hashed subpackets: key flags 32 and a key expiration of
    // 86400 seconds, one day after each subkey's creation.
    PGPSignatureSubpacketGenerator hashed = new PGPSignatureSubpacketGenerator();
    hashed.setKeyFlags(false, 32);
    hashed.setKeyExpirationTime(false, 86400);
    // The primary pair is created now and self-certified for the user id test with EdDSA over
    // SHA-256; the SHA1 calculator is the checksum calculator, and the null encryptor leaves the
    // secret keys without a passphrase.
    PGPKeyRingGenerator gen = new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, pair(0),
        "test", new BcPGPDigestCalculatorProvider().get(HashAlgorithmTags.SHA1), null, null,
        new BcPGPContentSignerBuilder(PublicKeyAlgorithmTags.EDDSA_LEGACY, HashAlgorithmTags.SHA256), null);
    gen.addSubKey(pair(0), hashed.generate(), null);
    gen.addSubKey(pair(2), hashed.generate(), null);
    // The ring yields the primary first and then the subkeys in the order added, so a is the fresh
    // subkey and b the two-day-old one.
    Iterator<PGPSecretKey> keys = gen.generateSecretKeyRing().getSecretKeys();
    primary = new PublicKeyPacket();
    primary.publicKey = keys.next().getPublicKey();
    a = keys.next();
    b = keys.next();
    bindA = binding(a);
    bindB = binding(b);
  }

  static PGPKeyPair pair(int daysAgo) throws PGPException {
    Ed25519KeyPairGenerator g = new Ed25519KeyPairGenerator();
    g.init(new Ed25519KeyGenerationParameters(new SecureRandom()));
    // 86400000 ms is one day, so daysAgo moves the creation time back that many days.
    return new BcPGPKeyPair(PublicKeyAlgorithmTags.EDDSA_LEGACY, g.generateKeyPair(),
        new Date(System.currentTimeMillis() - daysAgo * 86400000L));
  }

  static SignaturePacket binding(PGPSecretKey key) throws Exception {
    // Each generated subkey carries one binding signature, taken here as its encoded bytes.
    byte[] data = key.getPublicKey().getSignaturesOfType(PGPSignature.SUBKEY_BINDING).next().getEncoded();
    SignaturePacket sig = new SignaturePacket();
    // load gets the full length here; truncatedBindingIsNotTrusted passes half of it instead.
    sig.load(data, data.length);
    return sig;
  }

  /**
   * Wraps the public and secret parts in a SecretKeyPacket; a non-null binding becomes the main
   * signature through copyFromMainKey, and null leaves the subkey without one.
   */
  static SubkeyPacket subkey(PGPSecretKey key, SignaturePacket binding) {
    SecretKeyPacket packet = new SecretKeyPacket();
    packet.publicKey = key.getPublicKey();
    packet.secretKey = key;
    SubkeyPacket subkey = new SubkeyPacket();
    subkey.setPacket(packet);
    if (binding != null) {
      subkey.copyFromMainKey(binding);
    }
    return subkey;
  }

  /**
   * Runs verifyBinding against the given primary and returns the trustLevel it left, read by
   * reflection.
   */
  static int level(SubkeyPacket subkey, KeyPacket primaryKey) throws Exception {
    subkey.verifyBinding(primaryKey);
    var field = SubkeyPacket.class.getDeclaredField("trustLevel");
    field.setAccessible(true);
    return field.getInt(subkey);
  }

  @Test
  void loadsAndVerifiesSubkey() throws Exception {
    SubkeyPacket subkey = subkey(a, bindA);
    // The fingerprint is expected as uppercase hex, and the key id as the 64-bit id in 16
    // uppercase hex digits.
    assertEquals(Hex.toHexString(a.getPublicKey().getFingerprint()).toUpperCase(), subkey.getFingerprint());
    assertEquals(String.format("%016X", a.getKeyID()), subkey.getKeyId());
    assertEquals(32, subkey.getKeyFlags());
    assertEquals(2, level(subkey, primary));
  }

  @Test
  void bindingLevels() throws Exception {
    // Issuer matches but the signature binds another subkey: in the main signature, then in a binding.
    assertEquals(119, assertThrows(CryptoException.class, () -> level(subkey(b, bindA), primary)).getCode());
    SubkeyPacket withBad = subkey(a, bindA);
    // The main binding is valid, but the added one belongs to b and still makes verification throw
    // 119.
    withBad.addBinding(bindB);
    assertEquals(119, assertThrows(CryptoException.class, () -> level(withBad, primary)).getCode());
    // No signature from this primary, or no main signature at all.
    KeyPacket stranger = new PublicKeyPacket();
    stranger.publicKey = b.getPublicKey();
    // A primary built from b's public key made no binding, giving 4, and so does a subkey with no
    // main signature.
    assertEquals(4, level(subkey(a, bindA), stranger));
    assertEquals(4, level(subkey(a, null), primary));
  }

  @Test
  void truncatedBindingIsNotTrusted() throws Exception {
    SignaturePacket truncated = new SignaturePacket();
    // Half the encoded length cuts the signature short; the subkey is then not usable and does not
    // verify at level 2.
    truncated.load(bindA.getData(), bindA.getLength() / 2);
    SubkeyPacket subkey = subkey(a, truncated);
    subkey.addBinding(truncated);
    assertFalse(subkey.isUsable());
    assertNotEquals(2, level(subkey, primary));
    // The truncated signature added with addBinding does not count as a secondary signature.
    assertFalse(subkey.hasSecondarySignature());
  }

  @Test
  void expiresWithKeyExpirationTime() {
    // Both bindings expire one day after creation, so a, made now, is still valid and b, made two
    // days ago, has expired.
    assertFalse(subkey(a, bindA).isExpired());
    assertTrue(subkey(b, bindB).isExpired());
  }

  @Test
  void copiesDropOrKeepSecretPart() throws Exception {
    SubkeyPacket subkey = subkey(a, bindA);
    SubkeyPacket copy = new SubkeyPacket();
    // copyTo with true gives a copy whose packet tag is 14, which keeps the fingerprint and still
    // verifies at level 2.
    subkey.copyTo(copy, true);
    assertEquals(14, copy.getPacket().getTag());
    assertEquals(subkey.getFingerprint(), copy.getFingerprint());
    assertEquals(2, level(copy, primary));
    SubkeyPacket clone = (SubkeyPacket) subkey.clone();
    // clone keeps the same PGPSecretKey object, not a copy of it.
    assertSame(a, ((SecretKeyPacket) clone.getPacket()).secretKey);
  }
}
