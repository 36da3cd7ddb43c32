/*
 * Maps the integer return codes that the C++ side queues for Java onto named events, and looks one
 * up by its code with getType.
 */
package net.galrinia.gp.az133001;

public enum E_TOJAVA_RETURNCODE_GRP
{
    VIBRATION_ON(8),
    VIBRATION_OFF(9),

	START_BET(67),
	START_REEL_REP(68),
	START_REEL_BET(69),
	STOP_REEL_REP(70),
	STOP_REEL_BET(71),

	START_BB_0(72),
	START_BB_1(73),
	START_RB_0(74),
	START_AT(75),
	END_BB(76),
	END_RB(77),
	END_AT(78),
    DECISION_BB(81),
    DECISION_RB(82),

    MORNING_OFF_1(97),
    MORNING_OFF_2(98),
    MORNING_OFF_3(99);

    private final int id;
    E_TOJAVA_RETURNCODE_GRP(int id){this.id = id;}
    // int値から列挙型を取得
    public static E_TOJAVA_RETURNCODE_GRP getType(int id_) {
    	E_TOJAVA_RETURNCODE_GRP[] types = E_TOJAVA_RETURNCODE_GRP.values();
        for (E_TOJAVA_RETURNCODE_GRP type : types) {
            if (type.getInt() == id_) {
                return type;
            }
        }
        // A code that matches no constant gives null, so callers must check for null before they
        // branch on the result.
        return null;
    }
    // 列挙型からIDを取得
    public int getInt() {
        return id;
    }


}
