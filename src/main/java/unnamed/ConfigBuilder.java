package unnamed;

/** Builder for {@link gm3}. */
public final class ConfigBuilder {

	private bm3 filter;
	private xc4 callback;
	private Integer limit;

	public final ConfigBuilder setCallback(xc4 callback) {
		this.callback = callback;
		return this;
	}

	/**
	 * Stores the limit with its sign bit cleared.
	 */
	public final ConfigBuilder setLimit(Integer limit) {
		// A null limit throws NullPointerException when unboxed. Examples: -1 becomes 2147483647,
		// -5 becomes 2147483643, and Integer.MIN_VALUE becomes 0.
		this.limit = limit & Integer.MAX_VALUE;
		return this;
	}
	
	public final ConfigBuilder setFilter(bm3 filter) {
		this.filter = filter;
		return this;
	}

	/**
	 * @return A new {@link gm3} built from this builder.
	 */
	public final gm3 build() {
		return new gm3(
				this, null
		);
	}

	/**
	 * These static accessors return null for any field that was never set.
	 */
	static bm3 getFilter(ConfigBuilder builder) {
		return builder.filter;
	}

	static xc4 getCallback(ConfigBuilder builder) {
		return builder.callback;
	}

	static Integer getLimit(ConfigBuilder builder) {
		return builder.limit;
	}
}
