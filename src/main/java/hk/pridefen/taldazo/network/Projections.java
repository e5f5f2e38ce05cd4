/*
 * Holds a shared column projection that requests only the _id column.
 */
package hk.pridefen.taldazo.network;

public class Projections {

	public static final String[] idProjection = new String[] {
       "_id",
   };
}
