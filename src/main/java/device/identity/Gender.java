/*
 * Maps gender to the fixed integer codes 0, 1 and 2 and back.
 */
package device.identity;

/**
 * 性别信息定义
 */
public enum Gender implements Labeled {
    /**
     * 男性
     */
	MALE(0), 
	/**
     * 女性
     */
	FEMALE(1), 
	/**
     * 未知
     */
	UNKNOWN(2);

	/**
	 * 构造函数
	 * 
	 * @param value
	 */
	private Gender(int value) {
		this.value = value;
	}

	private final int value;

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Any code outside 0 to 2 gives null, so callers must check the result.
	 */
	public static Gender fromValue(int value) {
		switch (value) {
		case 0:
			return MALE;
		case 1:
			return FEMALE;
		case 2:
			return UNKNOWN;
		default:
			return null;
		}
	}
}
