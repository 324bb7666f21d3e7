/*
 * Holds eleven long counters for expected, transferred and outcome-sorted files, plus written and
 * completed bytes, each read and replaced through a plain getter and setter. Nothing here adds to
 * a counter, so callers compute totals and write them in. Equality and hashing take in every
 * counter, and toString lists the fields by reflection.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.events;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Statistics {
  /**
   * Every counter starts at zero because no constructor or initializer sets it. The setters accept
   * any long, negative values included, without checks.
   */
  private long expectedFiles;
  private long expectedBytes;
  private long filesTransferred;
  private long filesSucceeded;
  private long filesSkipped;
  private long filesIgnored;
  private long filesDisappearedBeforeCoolOff;
  private long filesUnsatisfiedDependency;
  private long filesFailed;
  private long bytesWritten;
  private long bytesCompleted;

  public long getExpectedFiles() {
    return this.expectedFiles;
  }

  public void setExpectedFiles(long expectedFiles) {
    this.expectedFiles = expectedFiles;
  }

  public long getExpectedBytes() {
    return this.expectedBytes;
  }

  public void setExpectedBytes(long expectedBytes) {
    this.expectedBytes = expectedBytes;
  }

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
   * hashCode and equals must cover the same eleven counters, since a counter added to one and not
   * the other would let equal objects hash differently. Because every field is mutable, changing a
   * counter while the object sits in a HashSet or is a HashMap key leaves it in the wrong bucket.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Each long is folded to an int by XORing its upper 32 bits into its lower 32 and truncating,
    // then mixed as result = 31 * result + fold, starting from 1. Example: bytesCompleted =
    // 4294967297 (0x100000001) folds to 0x100000001 ^ 1 = 0x100000000, whose low 32 bits are 0, so
    // it contributes the same as a zero counter.
    result = prime * result + (int) (this.bytesCompleted ^ (this.bytesCompleted >>> 32));
    result = prime * result + (int) (this.bytesWritten ^ (this.bytesWritten >>> 32));
    result = prime * result + (int) (this.expectedBytes ^ (this.expectedBytes >>> 32));
    result = prime * result + (int) (this.expectedFiles ^ (this.expectedFiles >>> 32));
    result =
        prime * result
            + (int)
                (this.filesDisappearedBeforeCoolOff ^ (this.filesDisappearedBeforeCoolOff >>> 32));
    result = prime * result + (int) (this.filesFailed ^ (this.filesFailed >>> 32));
    result = prime * result + (int) (this.filesIgnored ^ (this.filesIgnored >>> 32));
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
    // Comparing getClass rather than using instanceof means a subclass never equals a plain
    // instance. The Statistics class in the state package is a different class, so it never equals
    // this one even when the shared counters match.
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
    if (this.expectedBytes != other.expectedBytes) {
      return false;
    }
    if (this.expectedFiles != other.expectedFiles) {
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
    // ToStringBuilder reads the private fields reflectively, so new counters appear in the output
    // without editing this method.
    return ToStringBuilder.reflectionToString(this);
  }
}
