package hk.pridefen.taldazo.adapter;

/**
 * Single-method test on a list position that returns a boolean.
 */
public interface PositionPredicate {
	
	boolean test(int position);
}
