/*
 * Holds a detection strategy and a cool-off duration for a drop directory, both null until set.
 * clone gives the copy its own DurationSpec rebuilt from the original's milliseconds, so the copy
 * holds no reference to the original's DurationSpec, while the strategy is shared as is. equals
 * and hashCode treat two nulls as matching.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.wf;

import com.castify.common.datatype.DurationSpec;

import org.apache.commons.lang.builder.ToStringBuilder;

/** Defines how to handle files or directories within a drop directory. */
public class Drop implements Cloneable {
  /** Defines how files within a drop are selected. */
  private DetectionStrategy detectionStrategy;

  /**
   * May be null; clone, equals and hashCode each test for null before touching it.
   */
  private DurationSpec coolOff;

  @Override
  public Drop clone() {
    try {
      Drop result = (Drop) super.clone();
      if (this.coolOff != null) {
        result.coolOff = new DurationSpec(this.coolOff.getMillis());
      }
      return result;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  public DetectionStrategy getDetectionStrategy() {
    return this.detectionStrategy;
  }

  public void setDetectionStrategy(DetectionStrategy detectionStrategy) {
    this.detectionStrategy = detectionStrategy;
  }

  public DurationSpec getCoolOff() {
    return this.coolOff;
  }

  public void setCoolOff(DurationSpec coolOff) {
    this.coolOff = coolOff;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((this.coolOff == null) ? 0 : this.coolOff.hashCode());
    result =
        prime * result + ((this.detectionStrategy == null) ? 0 : this.detectionStrategy.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }

    Drop other = (Drop) obj;
    if (this.coolOff == null) {
      if (other.coolOff != null) {
        return false;
      }
    } else if (!this.coolOff.equals(other.coolOff)) {
      return false;
    }
    // DetectionStrategy is an enum, so reference comparison is an exact value comparison.
    if (this.detectionStrategy != other.detectionStrategy) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this);
  }
}
