/*
 * Holds ten long counters for file outcomes and for written and completed bytes, each with a plain
 * getter and setter that overwrite rather than add. Unlike the Statistics class in the events
 * package, it has filesNeverAppeared and no expected file or byte totals. Equality and hashing
 * cover all ten counters, and toString prints them by reflection.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.state;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Statistics {
  /**
   * Counters default to zero since nothing initializes them, and no setter rejects negative
   * values.
   */
  private long filesTransferred;

  private long filesSucceeded;

  private long filesSkipped;

  private long filesIgnored;

  /**
   * Of the two Statistics classes, only this one has this counter, and it takes part in both
   * hashCode and equals.
   */
  private long filesNeverAppeared;

  private long filesDisappearedBeforeCoolOff;

  private long filesUnsatisfiedDependency;

  private long filesFailed;

  private long bytesWritten;

  private long bytesCompleted;

  public long getFilesTransferred() {
    return this.filesTransferred;
  }

  public void setFilesTransferred(long filesTransferred) {
    this.filesTransferred = filesTransferred;
  }

  public long getFilesSucceeded() {
    return this.filesSucceeded;
  }

  public void setFilesSucceeded(long filesSucceeded) {
    this.filesSucceeded = filesSucceeded;
  }

  public long getFilesSkipped() {
    return this.filesSkipped;
  }

  public void setFilesSkipped(long filesSkipped) {
    this.filesSkipped = filesSkipped;
  }

  public long getFilesIgnored() {
    return this.filesIgnored;
  }

  public void setFilesIgnored(long filesIgnored) {
    this.filesIgnored = filesIgnored;
  }

  public long getFilesNeverAppeared() {
    return this.filesNeverAppeared;
  }

  public void setFilesNeverAppeared(long filesNeverAppeared) {
    this.filesNeverAppeared = filesNeverAppeared;
  }

  public long getFilesDisappearedBeforeCoolOff() {
    return this.filesDisappearedBeforeCoolOff;
  }

  public void setFilesDisappearedBeforeCoolOff(long filesDisappearedBeforeCoolOff) {
    this.filesDisappearedBeforeCoolOff = filesDisappearedBeforeCoolOff;
  }

  public long getFilesUnsatisfiedDependency() {
    return this.filesUnsatisfiedDependency;
  }

  public void setFilesUnsatisfiedDependency(long filesUnsatisfiedDependency) {
    this.filesUnsatisfiedDependency = filesUnsatisfiedDependency;
  }

  public long getFilesFailed() {
    return this.filesFailed;
  }

  public void setFilesFailed(long filesFailed) {
    this.filesFailed = filesFailed;
  }

  public long getBytesWritten() {
    return this.bytesWritten;
  }

  public void setBytesWritten(long bytesWritten) {
    this.bytesWritten = bytesWritten;
  }

  public long getBytesCompleted() {
    return this.bytesCompleted;
  }

  public void setBytesCompleted(long bytesCompleted) {
    this.bytesCompleted = bytesCompleted;
  }

  /**
   * Any counter added must join both hashCode and equals, or equal instances could hash
   * differently. Since each field is mutable, altering one while the object is a hash key loses it
   * in the map.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Each long is folded by XORing its high 32 bits into its low 32 and casting to int, then
    // combined as 31 * result + fold from a start of 1. Example: a counter of -1 is
    // 0xFFFFFFFFFFFFFFFF and its shifted value is 0x00000000FFFFFFFF. The XOR is
    // 0xFFFFFFFF00000000 and the cast gives 0, the same contribution as a zero counter.
    result = prime * result + (int) (this.bytesCompleted ^ (this.bytesCompleted >>> 32));
    result = prime * result + (int) (this.bytesWritten ^ (this.bytesWritten >>> 32));
    result =
        prime * result
            + (int)
                (this.filesDisappearedBeforeCoolOff ^ (this.filesDisappearedBeforeCoolOff >>> 32));
    result = prime * result + (int) (this.filesFailed ^ (this.filesFailed >>> 32));
    result = prime * result + (int) (this.filesIgnored ^ (this.filesIgnored >>> 32));
    result = prime * result + (int) (this.filesNeverAppeared ^ (this.filesNeverAppeared >>> 32));
    result = prime * result + (int) (this.filesSkipped ^ (this.filesSkipped >>> 32));
    result = prime * result + (int) (this.filesSucceeded ^ (this.filesSucceeded >>> 32));
    result = prime * result + (int) (this.filesTransferred ^ (this.filesTransferred >>> 32));
    result =
        prime * result
            + (int)
                (this.filesUnsatisfiedDependency ^ (this.filesUnsatisfiedDependency >>> 32));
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
    // The exact-class check keeps subclasses, and the events package Statistics, from ever
    // comparing equal to this class.
    if (getClass() != obj.getClass()) {
      return false;
    }

    Statistics other = (Statistics) obj;
    if (this.bytesCompleted != other.bytesCompleted) {
      return false;
    }
    if (this.bytesWritten != other.bytesWritten) {
      return false;
    }
    if (this.filesDisappearedBeforeCoolOff != other.filesDisappearedBeforeCoolOff) {
      return false;
    }
    if (this.filesFailed != other.filesFailed) {
      return false;
    }
    if (this.filesIgnored != other.filesIgnored) {
      return false;
    }
    if (this.filesNeverAppeared != other.filesNeverAppeared) {
      return false;
    }
    if (this.filesSkipped != other.filesSkipped) {
      return false;
    }
    if (this.filesSucceeded != other.filesSucceeded) {
      return false;
    }
    if (this.filesTransferred != other.filesTransferred) {
      return false;
    }
    if (this.filesUnsatisfiedDependency != other.filesUnsatisfiedDependency) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    // Reflection picks up every declared field, so the output follows field changes automatically.
    return ToStringBuilder.reflectionToString(this);
  }
}
