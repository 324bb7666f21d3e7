/*
 * Holds the post-processing script setting as one string, copied by shallow clone and compared by
 * reflection.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.wf;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** The post-processing action, a script run after a drop is transferred. */
public class PostProcessing implements Cloneable {

    /**
     * Stays null until setScript; under reflectionEquals a null script equals another null script.
     */
    private String script;

    @Override
    public PostProcessing clone() {
        try {
            // The only field is an immutable String, so the shallow copy needs no further step.
            return (PostProcessing) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Subclasses and other types are never equal because the classes must match exactly.
        return obj != null && getClass() == obj.getClass() && EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
