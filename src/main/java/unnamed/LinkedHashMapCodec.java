/*
 * Adapts MapLikeCodec to LinkedHashMap, with a descriptor built once from the key and value
 * serializers' descriptors. Each override casts its Object argument and forwards it to a protected
 * helper. Each helper starts by calling getClass, so a null map fails with a NullPointerException.
 * createEmpty supplies new instances, and copyOf returns a LinkedHashMap whether or not the input
 * already is one.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LinkedHashMapCodec extends MapLikeCodec {
   private final TypeDescriptor descriptor;

   public LinkedHashMapCodec(ElementSerializer keySerializer, ElementSerializer valueSerializer) {
      super(keySerializer, valueSerializer, null);
      this.descriptor = new LinkedHashMapDescriptor(keySerializer.getDescriptor(), valueSerializer.getDescriptor());
   }

   @Override
   public int sizeOf(Object map) {
      return this.computeSize((LinkedHashMap)map);
   }

   @Override
   public void writeTo(Object map, int size) {
      this.writeMap((LinkedHashMap)map, size);
   }

   @Override
   public Iterator iteratorOf(Object map) {
      return this.entries((Map)map);
   }

   @Override
   public int entryCount(Object map) {
      return this.count((Map)map);
   }

   @Override
   public TypeDescriptor getDescriptor() {
      return this.descriptor;
   }

   @Override
   public Object copyOf(Object map) {
      return this.toLinkedHashMap((Map)map);
   }

   @Override
   public Object asMapView(Object map) {
      return this.wrap((LinkedHashMap)map);
   }

   @Override
   protected LinkedHashMap createEmpty() {
      return new LinkedHashMap();
   }

   protected int computeSize(LinkedHashMap map) {
      map.getClass();
      // Two per entry: a map with 3 entries gives 6.
      return map.size() * 2;
   }

   protected void writeMap(LinkedHashMap map, int size) {
      map.getClass();
   }

   protected Iterator entries(Map map) {
      map.getClass();
      return map.entrySet().iterator();
   }

   protected int count(Map map) {
      map.getClass();
      return map.size();
   }

   protected LinkedHashMap toLinkedHashMap(Map map) {
      map.getClass();
      LinkedHashMap linkedMap;
      // An existing LinkedHashMap is returned as it is, not copied; any other map is copied in its
      // own iteration order.
      if (map instanceof LinkedHashMap) {
         linkedMap = (LinkedHashMap)map;
      } else {
         linkedMap = null;
      }

      if (linkedMap == null) {
         linkedMap = new LinkedHashMap(map);
      }

      return linkedMap;
   }

   protected Map wrap(LinkedHashMap map) {
      map.getClass();
      // The map itself serves as its view; no wrapper is created.
      return map;
   }
}
