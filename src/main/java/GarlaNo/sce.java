package GarlaNo;

/**
 * Callback of the per-system option read: gets the Session the read filled.
 */
interface sce {
  void a(Session session) throws PlatformException;
}
