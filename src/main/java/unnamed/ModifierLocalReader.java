/*
 * Resolves a modifier-local value for a node. getProvider defaults to f65.a. resolveModifierLocal
 * walks upward from this node's n2() link, layout node by layout node. It returns the value from
 * the first ModifierLocalReader whose provider accepts the key through a(). When none does, it
 * falls back to local.a().invoke().
 */
package unnamed;

public interface ModifierLocalReader extends ud4 {
   default n2a getProvider() {
      return f65.a;
   }

   default Object resolveModifierLocal(k2a local) {
      if (!c().q2()) {
         i28.a("ModifierLocal accessed from an unattached node");
      }
      // This mask is tested against each layout node's aggregate g2() and each node's own l2(), so
      // levels and nodes without the bit are passed over.
      int mask = uka.a(32);
      if (!c().q2()) {
         i28.b("visitAncestors called on an unattached node");
      }
      c2a.c node = c().n2();
      xr8 layoutNode = vd4.q(this);
      // Walk up through ancestor nodes and layout nodes looking for a provider of the local
      while (layoutNode != null) {
         if ((layoutNode.u0().k().g2() & mask) != 0) {
            for (; node != null; node = node.n2()) {
               if ((node.l2() & mask) != 0) {
                  c2a.c current = node;
                  m8a pending = null;
                  while (current != null) {
                     if (current instanceof ModifierLocalReader) {
                        ModifierLocalReader reader = (ModifierLocalReader) current;
                        // The nearest reader whose provider accepts local wins, hiding any farther
                        // providers of the same key.
                        if (reader.getProvider().a(local)) {
                           return reader.getProvider().b(local);
                        }
                     } else if ((current.l2() & mask) != 0 && current instanceof yd4) {
                        c2a.c child = ((yd4) current).K2();
                        int matches = 0;
                        for (; child != null; child = child.h2()) {
                           if ((child.l2() & mask) != 0) {
                              // Under a yd4 node, a single matching child is visited in place with
                              // no allocation. With two or more matches, all of them go into
                              // pending (created with 16 slots), and vd4.b(pending) supplies the
                              // next one.
                              if (++matches == 1) {
                                 current = child;
                              } else {
                                 if (pending == null) {
                                    pending = new m8a(new c2a.c[16], 0);
                                 }
                                 if (current != null) {
                                    pending.b(current);
                                    current = null;
                                 }
                                 pending.b(child);
                              }
                           }
                        }
                        if (matches == 1) {
                           continue;
                        }
                     }
                     current = vd4.b(pending);
                  }
               }
            }
         }
         // Once a layout node is exhausted, the search restarts from nodes.p() of the layout node
         // returned by A0(); a null list or null parent ends the walk.
         layoutNode = layoutNode.A0();
         if (layoutNode != null) {
            oka nodes = layoutNode.u0();
            if (nodes != null) {
               node = nodes.p();
               continue;
            }
         }
         node = null;
      }
      return local.a().invoke();
   }
}
