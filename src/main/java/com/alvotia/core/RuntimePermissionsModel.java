/*
 * Wraps a RuntimePermissionsEvent as a location data source named runtime_permissions, whose
 * attributes hold the event's filtered permissions. Instances come only from the nested Builder,
 * which extends BaseBuilder.Builder so that shared fields reach the superclass constructor.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RuntimePermissionsModel extends LocationDataSource {

  private RuntimePermissionsEvent permissions;

  @Override public String getEventName() {
    return "runtime_permissions";
  }

  @Override public Map<String, Serializable> getAttributes() {
    final Map<String, Serializable> map = new HashMap<String, Serializable>();
    // Requires permissions to have been set on the builder, since the event is dereferenced here.
    map.put("runtime_permissions", permissions.getFilteredPermissions());
    return map;
  }

  private RuntimePermissionsModel(final Builder builder) {
    super(builder);
    permissions = builder.getPermissions(builder);
  }

  public static class Builder extends BaseBuilder.Builder<Builder> {

    private RuntimePermissionsEvent permissions;

    /**
     * Returns this with the concrete type so inherited setters can chain.
     */
    @Override public Builder self() {
      return this;
    }

    public Builder setPermissions(final RuntimePermissionsEvent permissions) {
      this.permissions = permissions;
      return this;
    }

    private static RuntimePermissionsEvent getPermissions(final Builder builder) {
      return builder.permissions;
    }

    public RuntimePermissionsModel build() {
      return new RuntimePermissionsModel(this);
    }
  }
}
