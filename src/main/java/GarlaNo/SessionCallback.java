package GarlaNo;

/**
 * Callback of the per-system option read: gets the Session the read filled.
 */
interface SessionCallback {
  void accept(Session session) throws PlatformException;
}
