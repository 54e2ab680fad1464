package GarlaNo;

import java.util.Map;

/**
 * Hands out services by name; serves "file.service" from its creation on.
 */
class ServiceContext {
  private final Map<String, Object> services = Map.of("file.service", new FileService());

  /** The service of that name, or null. */
  Object getService(String name) {
    return services.get(name);
  }
}
