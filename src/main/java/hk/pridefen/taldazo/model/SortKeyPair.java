package hk.pridefen.taldazo.model;


import java.io.Serializable;

/**
 * A class to map a name to it's sort key to speed up sorting records.
 */
public class SortKeyPair implements Serializable, Comparable {
	/**
	 * Both values are final, so the equals and hashCode results of a pair never change.
	 */
	private final String name, sortKey;
	
	public SortKeyPair(String name, String sortKey) {
		super();
		this.name = name;
		this.sortKey = sortKey;
	}
	
	/**
	 * Compare with another pair in order to sort by sort key. If the two sort key is the same, sort by name.
	 */
	public int compareWith(SortKeyPair other) {
		// Stays -1 when other is null, so this pair sorts before a null.
		int compareValue = -1;

		if (other == this) {
			compareValue = 0;
		} else if (other != null) {
			// A null sortKey sorts before any non-null sortKey; two null sortKeys are equal.
			compareValue = sortKey == null ? (other.sortKey == null ? 0 : -1)
					: (other.sortKey == null ? 1 : sortKey.compareTo(other.sortKey));
			if (compareValue == 0) {
				// A tie is broken by name, with a null name sorting before any non-null name.
				compareValue = name == null ? (other.name == null ? 0 : -1)
						: (other.name == null ? 1 : name.compareTo(other.name));
			}
		}

		return compareValue;
	}

	public String getName() {
		return name;
	}

	public String getSortKey() {
		return sortKey;
	}

	public int compareTo(Object another) {
		return compareWith((SortKeyPair)another);
	}
	
	@Override
	public boolean equals(Object o) {
		// Uses only sortKey, while compareWith also looks at name.
		return (o == this ? true : o instanceof SortKeyPair && sortKey.equals(((SortKeyPair)o).sortKey));
	}
	
	@Override
	public int hashCode() {
		return sortKey.hashCode();
	}
}
