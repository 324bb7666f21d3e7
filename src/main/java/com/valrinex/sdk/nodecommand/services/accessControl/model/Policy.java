/*
 * Describes an access-control policy as a name, allowed actions and resource ARNs, with an id
 * assigned separately through setId. Arrays are stored and returned as given, not copied, and
 * hashCode and equals use all four fields, comparing arrays by content.
 */
package com.valrinex.sdk.nodecommand.services.accessControl.model;

import java.util.Arrays;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * An access-control policy: the actions it allows on the resources named by their ARNs.
 */
public class Policy {

  private String id;
  private String name;
  private Actions[] actions;
  private String[] resources;

  /**
   * The id is not taken here, so a new policy has a null id until setId is called.
   */
  public Policy(String pName, Actions[] pActions, String[] pResources) {
    this.name = pName;
    this.actions = pActions;
    this.resources = pResources;
  }

  public String getId() {
    return id;
  }

  public void setId(String pId) {
    this.id = pId;
  }

  public String getName() {
    return name;
  }

  public void setName(String pName) {
    this.name = pName;
  }

  /**
   * Returns the stored array itself, so changing its elements changes this policy and its hash
   * code.
   */
  public Actions[] getActions() {
    return actions;
  }

  public void setActions(Actions[] pActions) {
    this.actions = pActions;
  }

  public String[] getResources() {
    return resources;
  }

  public void setResources(String[] pResources) {
    this.resources = pResources;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((id == null) ? 0 : id.hashCode());
    result = prime * result + ((name == null) ? 0 : name.hashCode());
    // Arrays.hashCode hashes element contents, so equal but distinct arrays give the same hash,
    // and a null array gives 0.
    result = prime * result + Arrays.hashCode(actions);
    result = prime * result + Arrays.hashCode(resources);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    Policy other = (Policy) obj;
    // Arrays.equals treats two null arrays as equal and compares elements in order, so the same
    // actions listed in a different order make two policies unequal.
    return (id == null ? other.id == null : id.equals(other.id))
        && (name == null ? other.name == null : name.equals(other.name))
        && Arrays.equals(actions, other.actions)
        && Arrays.equals(resources, other.resources);
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this);
  }
}
