/*
 * Holds the settings for files that keep growing: a parallel limit, an ordered filter list, a
 * transfer policy, rates, TCP and UDP ports, datagram size, cipher, completion and force-send
 * durations, and memory and chunk sizes. Each field is read and replaced through a getter and
 * setter with no validation. clone starts from a shallow copy, then gives the copy its own list of
 * cloned filters and fresh chunkSize, completionTimeout, memory and targetRate values. equals and
 * hashCode cover all thirteen fields.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.wf;

import com.castify.common.datatype.BandwidthSpec;
import com.castify.common.datatype.ByteSizeSpec;
import com.castify.common.datatype.DurationSpec;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/** Defines the policy for handling files which are continually appended to. */
public class GrowingFile implements Cloneable {
  /** Defines the maximum number of parallel operations. */
  private int maxParallel;

  /** An ordered list of filters for matching files. */
  private List<Filter> filters = new ArrayList<>();

  private TransferPolicy policy;

  private BandwidthSpec minRate;

  /** The rate that the server will target for the transfer. */
  private BandwidthSpec targetRate;

  /**
   * Ports default to 0 and the setters store any int, so nothing here limits them to the port
   * range 0 to 65535.
   */
  private int tcpPort;

  private int udpPort;

  /** Defines the byte size of each datagram payload in the transfer. */
  private ByteSizeSpec datagramSize;

  /** Defines the encryption algorithm used in data transfers. */
  private TransferEncryption cipher;

  /** Defines the file completion check timeout duration. */
  private DurationSpec completionTimeout;

  /**
   * Like minRate and datagramSize, this reference is shared between a clone and its original,
   * because clone leaves it as super.clone copied it.
   */
  private DurationSpec forceSendAfter;

  /** Defines the target in-memory buffer usage. */
  private ByteSizeSpec memory;

  /** Defines the target memory buffer block size. */
  private ByteSizeSpec chunkSize;

  public int getMaxParallel() {
    return this.maxParallel;
  }

  public void setMaxParallel(int maxParallel) {
    this.maxParallel = maxParallel;
  }

  /**
   * Returns the live list, not a copy, so adding or removing through it changes this object and
   * its hashCode.
   */
  public List<Filter> getFilters() {
    return this.filters;
  }

  /**
   * Stores the caller's list itself, so later edits by the caller show up here. Null is allowed
   * and replaces the empty default list.
   */
  public void setFilters(List<Filter> filters) {
    this.filters = filters;
  }

  public TransferPolicy getPolicy() {
    return this.policy;
  }

  public void setPolicy(TransferPolicy policy) {
    this.policy = policy;
  }

  public BandwidthSpec getMinRate() {
    return this.minRate;
  }

  public void setMinRate(BandwidthSpec minRate) {
    this.minRate = minRate;
  }

  public BandwidthSpec getTargetRate() {
    return this.targetRate;
  }

  public void setTargetRate(BandwidthSpec targetRate) {
    this.targetRate = targetRate;
  }

  public int getTcpPort() {
    return this.tcpPort;
  }

  public void setTcpPort(int tcpPort) {
    this.tcpPort = tcpPort;
  }

  public int getUdpPort() {
    return this.udpPort;
  }

  public void setUdpPort(int udpPort) {
    this.udpPort = udpPort;
  }

  public ByteSizeSpec getDatagramSize() {
    return this.datagramSize;
  }

  public void setDatagramSize(ByteSizeSpec datagramSize) {
    this.datagramSize = datagramSize;
  }

  public TransferEncryption getCipher() {
    return this.cipher;
  }

  public void setCipher(TransferEncryption cipher) {
    this.cipher = cipher;
  }

  public DurationSpec getCompletionTimeout() {
    return this.completionTimeout;
  }

  public void setCompletionTimeout(DurationSpec completionTimeout) {
    this.completionTimeout = completionTimeout;
  }

  public DurationSpec getForceSendAfter() {
    return this.forceSendAfter;
  }

  public void setForceSendAfter(DurationSpec forceSendAfter) {
    this.forceSendAfter = forceSendAfter;
  }

  public ByteSizeSpec getMemory() {
    return this.memory;
  }

  public void setMemory(ByteSizeSpec memory) {
    this.memory = memory;
  }

  public ByteSizeSpec getChunkSize() {
    return this.chunkSize;
  }

  public void setChunkSize(ByteSizeSpec chunkSize) {
    this.chunkSize = chunkSize;
  }

  @Override
  public GrowingFile clone() {
    try {
      // super.clone copies every field as is, ints by value and objects by reference; the steps
      // below replace selected references with new objects.
      GrowingFile result = (GrowingFile) super.clone();
      if (this.chunkSize != null) {
        // Rebuilt from getSize, so the copy holds a distinct ByteSizeSpec made from the same byte
        // count.
        result.chunkSize = new ByteSizeSpec(this.chunkSize.getSize());
      }

      if (this.completionTimeout != null) {
        result.completionTimeout = new DurationSpec(this.completionTimeout.getMillis());
      }

      // A new list unless there is none, so adding or removing filters on the clone leaves the
      // original's list alone. Each Filter is cloned in order.
      result.filters = (this.filters == null ? null : new ArrayList<>());
      // An empty source list skips the loop and keeps the new empty list. Index order matters here
      // because List.equals and hashCode depend on element order.
      if (this.filters != null && this.filters.size() > 0) {
        for (int i = 0; i < this.filters.size(); i++) {
          result.filters.add(this.filters.get(i).clone());
        }
      }

      if (this.memory != null) {
        result.memory = new ByteSizeSpec(this.memory.getSize());
      }

      if (this.targetRate != null) {
        // Rebuilt from getBps, giving the copy its own BandwidthSpec.
        result.targetRate = new BandwidthSpec(this.targetRate.getBps());
      }

      return result;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * The same thirteen fields feed hashCode and equals, so a new field must be added to both or
   * equal objects could hash apart. The list is hashed by content, so editing the filter list
   * after storing the object as a hash key strands it.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((this.chunkSize == null) ? 0 : this.chunkSize.hashCode());
    result = prime * result + ((this.cipher == null) ? 0 : this.cipher.hashCode());
    result =
        prime * result
            + ((this.completionTimeout == null) ? 0 : this.completionTimeout.hashCode());
    result = prime * result + ((this.datagramSize == null) ? 0 : this.datagramSize.hashCode());
    result = prime * result + ((this.filters == null) ? 0 : this.filters.hashCode());
    result = prime * result + ((this.forceSendAfter == null) ? 0 : this.forceSendAfter.hashCode());
    // Int fields are added directly without folding. Example: raising maxParallel by 1 raises the
    // final hash by 31^6 = 887503681, because six further steps each multiply by 31.
    result = prime * result + this.maxParallel;
    result = prime * result + ((this.memory == null) ? 0 : this.memory.hashCode());
    result = prime * result + ((this.minRate == null) ? 0 : this.minRate.hashCode());
    result = prime * result + ((this.policy == null) ? 0 : this.policy.hashCode());
    result = prime * result + ((this.targetRate == null) ? 0 : this.targetRate.hashCode());
    result = prime * result + this.tcpPort;
    result = prime * result + this.udpPort;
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

    GrowingFile other = (GrowingFile) obj;
    if (this.chunkSize == null) {
      if (other.chunkSize != null) {
        return false;
      }
    } else if (!this.chunkSize.equals(other.chunkSize)) {
      return false;
    }
    if (this.cipher != other.cipher) {
      return false;
    }
    if (this.completionTimeout == null) {
      if (other.completionTimeout != null) {
        return false;
      }
    } else if (!this.completionTimeout.equals(other.completionTimeout)) {
      return false;
    }
    if (this.datagramSize == null) {
      if (other.datagramSize != null) {
        return false;
      }
    } else if (!this.datagramSize.equals(other.datagramSize)) {
      return false;
    }
    // A null list equals only another null list. A null list and an empty one are unequal and also
    // hash differently: 0 versus the empty list's hash of 1.
    if (this.filters == null) {
      if (other.filters != null) {
        return false;
      }
    } else if (!this.filters.equals(other.filters)) {
      return false;
    }
    if (this.forceSendAfter == null) {
      if (other.forceSendAfter != null) {
        return false;
      }
    } else if (!this.forceSendAfter.equals(other.forceSendAfter)) {
      return false;
    }
    if (this.maxParallel != other.maxParallel) {
      return false;
    }
    if (this.memory == null) {
      if (other.memory != null) {
        return false;
      }
    } else if (!this.memory.equals(other.memory)) {
      return false;
    }
    if (this.minRate == null) {
      if (other.minRate != null) {
        return false;
      }
    } else if (!this.minRate.equals(other.minRate)) {
      return false;
    }
    if (this.policy != other.policy) {
      return false;
    }
    if (this.targetRate == null) {
      if (other.targetRate != null) {
        return false;
      }
    } else if (!this.targetRate.equals(other.targetRate)) {
      return false;
    }
    if (this.tcpPort != other.tcpPort) {
      return false;
    }
    if (this.udpPort != other.udpPort) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this);
  }
}
