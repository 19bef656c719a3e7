/*
 * Tracks the chain of classes being resolved as an immutable linked list. push returns a new node
 * whose parent is the current node, and find walks from a node toward the root, matching a class
 * by identity. A node also collects ResolvedRecursiveType placeholders found during resolution;
 * once the real JavaType is known, resolveSelfReferences passes it to each of them.
 */
package unnamed;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.ResolvedRecursiveType;

import java.util.ArrayList;

public final class ClassStack {
    public void addSelfReference(final ResolvedRecursiveType resolvedRecursiveType) {
        ArrayList selfRefs;
        // The list is created on first use, so a node with no self-references carries no list.
        if ((selfRefs = this.selfRefs) == null) {
            selfRefs = new ArrayList();
            this.selfRefs = selfRefs;
        }
        selfRefs.add(resolvedRecursiveType);
    }
    
    public ClassStack push(final Class clazz) {
        return new ClassStack(this, clazz);
    }
    
    public ClassStack find(final Class clazz) {
        ClassStack classStack = this;
        // Checks this node first and then each ancestor; returns null when no node in the chain
        // holds the class.
        if (this.rawClass == clazz) {
            return this;
        }
        do {
            classStack = classStack.parent;
            if (classStack == null) {
                return null;
            }
        } while (classStack.rawClass != clazz);
        return classStack;
    }
    
    public void resolveSelfReferences(final JavaType type) {
        final ArrayList selfRefs = this.selfRefs;
        if (selfRefs != null) {
            int size = selfRefs.size();
            int i = 0;
            // Passes the same type to every recorded placeholder in insertion order, and does
            // nothing when none were added.
            while (i < size) {
                Object selfRef = selfRefs.get(i);
                i++;
                ((ResolvedRecursiveType) selfRef).c0(type);
            }
        }
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("[ClassStack (self-refs: ");
        final ArrayList selfRefs = this.selfRefs;
        final String s = "0";
        String s2;
        if (selfRefs == null) {
            s2 = s;
        }
        else {
            s2 = String.valueOf(selfRefs.size());
        }
        sb.append(s2);
        sb.append(')');
        // Lists this node first and then its ancestors. For example, pushing java.util.List onto a
        // java.lang.Object stack prints [ClassStack (self-refs: 0) java.util.List
        // java.lang.Object].
        ClassStack classStack = this;
        while (classStack != null) {
            sb.append(' ');
            sb.append(classStack.rawClass.getName());
            classStack = classStack.parent;
        }
        sb.append(']');
        return sb.toString();
    }
    
    private ClassStack(final ClassStack parent, final Class rawClass) {
        this.parent = parent;
        this.rawClass = rawClass;
    }

    public ClassStack(final Class rawClass) {
        this(null, rawClass);
    }

    private ArrayList selfRefs;
    protected final ClassStack parent;
    protected final Class rawClass;
}
