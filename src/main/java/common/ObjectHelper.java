package common;

import java.util.Arrays;

public class ObjectHelper {

	public static int hashOf(Object... values) {
		return Arrays.hashCode(values);
	}

	public static ToStringHelper toStringHelper(Object object) {
		return new ToStringHelper(object.getClass().getSimpleName());
	}

	/**
	 * Gives "Name{first=value, second=value}".
	 */
	public static final class ToStringHelper {
		private final StringBuilder text;
		private String separator = "";

		private ToStringHelper(String className) {
			text = new StringBuilder(className).append('{');
		}

		public ToStringHelper add(String name, Object value) {
			text.append(separator).append(name).append('=').append(value);
			separator = ", ";
			return this;
		}

		@Override
		public String toString() {
			return text + "}";
		}
	}
}
