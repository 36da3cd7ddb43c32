/*
 * Holds one achievement record and decides, from the counters a GPController exposes, whether it
 * has been reached and how far along it is. Two condition slots, check1 and check2, each name a
 * condition type, and condition1 and condition2 supply the thresholds, selectors or slot indexes
 * those types read. A slot value of 0 or below is ignored, and when both slots are set both must
 * be met. checkClear, getNowNum, getClearNum and getClearState each repeat the same per-type
 * dispatch, so a new condition type has to be added to all four to keep them consistent. The clear
 * flag is the shared state: checkClear and setClear(GPController) set it once and report the
 * record through controller.stockData, after which checkClear returns false and getClearState
 * returns 100.
 */
package net.galrinia.gp.androidsdk.controller;

import net.galrinia.gp.androidsdk.controller.enums.GPBonus;

/**
 * MYレコード.
 */
public class GPMyreco {
    /////////////////////////////////////////////////////////////////////////////////
    // [定数]
    // 達成粒度
    /** CUSTOM. */
    public static final int CUSTOM = 201;
    // 演出タイプ
    /** KIND_ONEWAY. */
    public static final int KIND_ONEWAY = 1;
    /** KIND_ADD. */
    public static final int KIND_ADD = 2;
    // CHECK
    /** アイテム申請. */
    private static final int ITEMUSE = 1;
    /** BONUSコンテンツ. */
    private static final int BONUS = 1;
    /** BIG. */
    private static final int BIG = 2;
    /** REG. */
    private static final int REG = 3;
    /** ART. */
    private static final int ART = 4;
    /** BIG/REG. */
    private static final int BIG_REG = 5;
    /** BIG/ART. */
    private static final int BIG_ART = 6;
    /** REG/ART. */
    private static final int REG_ART = 7;
    /** BONUS確率. */
    private static final int BONUS_KIND = 101;
    /** BONUS獲得数. */
    private static final int BONUS_NUM = 102;
    /** ROUND数. */
    private static final int ROUND_NUM = 103;
    /** 獲得枚数. */
    private static final int MEDAL_NUM = 104;
    /** GAME数. */
    private static final int GAME_NUM = 105;
    /////////////////////////////////////////////////////////////////////////////////
    // [メンバ変数]
    /** ID. */
    private int no;
    /** 表示番号. */
    private int lookno;
    /** タイトル. */
    private String title;
    /** 詳細. */
    private String detail;
    /** 種別. */
    private int kind;
    /** 条件フラグ1. */
    private int check1;
    /** 条件フラグ2. */
    private int check2;
    /** check用条件値1. */
    private int condition1;
    /** check用条件値2. */
    private int condition2;
    /** 隠しフラグ. */
    private int hidden;
    /** ReCOMMENDランク. */
    private String rank;
    /** 貢献度. */
    private String reward;
    /** 達成回数. */
    private int num;
    /** 解除フラグ. */
    private int clear;
    /////////////////////////////////////////////////////////////////////////////////
    // [クラスメソッド]
    /**
     * コンストラクタ.
     *
     * @param no              Myrecord ID
     * @param title           タイトル
     * @param detail          詳細
     * @param kind            種別
     * @param check1          条件1
     * @param check2          条件2
     * @param condition1      条件値1
     * @param condition2      条件値2
     * @param hidden          隠しフラグ
     * @param rank            RECOMMENDランク
     * @param reward          貢献度
     * @param num             達成回数
     * @param clear           達成フラグ
     * @param lookno           表示順
     */
    public GPMyreco(final int no, final String title, final String detail,
                    final int kind, final int check1, final int check2,
                    final int condition1, final int condition2, final int hidden,
                    final String rank, final String reward, final int num,
                    final int clear, final int lookno) {
        // 引数を設定する.
        this.no = no;
        // Values are stored exactly as passed, with no range checks. lookno is the last parameter
        // even though it is declared second, so callers must pass it in that position. A record
        // built with clear other than 0 is treated as already achieved: checkClear returns false
        // for it at once, and getClearState returns 100.
        this.title = title;
        this.detail = detail;
        this.kind = kind;
        this.check1 = check1;
        this.check2 = check2;
        this.condition1 = condition1;
        this.condition2 = condition2;
        this.hidden = hidden;
        this.rank = rank;
        this.reward = reward;
        this.num = num;
        this.clear = clear;
        this.lookno = lookno;
    }

    /**
     * MYレコードのクリア済カウントアップ.
     */
    public void addNum() {
        // Increments the achievement count with no upper bound. checkClear and setClear never call
        // it and it never touches clear, so the caller must keep num and clear in step.
        this.num++;
    }

    /**
     * MYレコードが達成されたかチェックする.
     * 仕様:
     *　check1,2 には最大2つの条件が設定可能である. 0の場合は未判定とみなすので, 達成条件に含めないこと.
     * @param controller コントローラ
     * @return true:達成した false:未達成
     * 2回目以降の達成は false となる.
     */
    public boolean checkClear(final GPController controller) {
        // 既に済みなら何もしない.
        if (clear != 0) {
            // Once clear is non-zero this returns false before reading any counters, so a caller
            // sees true only on the call that makes the transition, and stockData runs once
            // through this path.
            return false;
        }

        // 達成条件1をチェックする.
        int check1T = 0;
        // check1T becomes 1 only when the condition named by check1 holds. Values with no case
        // here, including 0, negatives and BONUS_NUM, leave it 0.
        switch (check1) {
            case ITEMUSE:
                // Compares custom data slot 0 against condition1 as a minimum. For example,
                // condition1 3 with slot 0 at 5 is met, and with slot 0 at 2 it is not.
                if (condition1 <= controller.getCustomData(0)) {
                    check1T = 1;
                }
                break;

            // condition1 is a selector here, not a threshold. It picks which current bonus state
            // counts, so the result reflects only the state at the moment of the call, not any
            // count.
            case BONUS_KIND: {
                // ボーナス確率.
                switch (condition1) {
                    // BONUS matches any state other than NONE. BONUS and ITEMUSE share the value 1
                    // without clashing because one is matched against condition1 and the other
                    // against check1.
                    case BONUS:
                        // ボーナス状態かを判定.
                        if (controller.getBonusState() != GPBonus.NONE) {
                            check1T = 1;
                        }
                        break;
                    case BIG:
                        // BIGかどうかを判定.
                        if (controller.getBonusState() == GPBonus.BIG) {
                            check1T = 1;
                        }
                        break;
                    case REG:
                        // REGかどうかを判定.
                        if (controller.getBonusState() == GPBonus.REG) {
                            check1T = 1;
                        }
                        break;
                    case ART:
                        // ARTかどうかを判定.
                        if (controller.getBonusState() == GPBonus.ART) {
                            check1T = 1;
                        }
                        break;
                    // The combined selectors accept either of two states. For example, BIG_REG is
                    // met while the state is BIG or REG, but not while it is ART.
                    case BIG_REG:
                        // BIG/REGかどうかを判定.
                        if (controller.getBonusState() == GPBonus.BIG
                                || controller.getBonusState() == GPBonus.REG) {
                            check1T = 1;
                        }
                        break;
                    case REG_ART:
                        // REG/ARTかどうかを判定.
                        if (controller.getBonusState() == GPBonus.REG
                                || controller.getBonusState() == GPBonus.ART) {
                            check1T = 1;
                        }
                        break;
                    case BIG_ART:
                        // BIG/ARTかどうかを判定.
                        if (controller.getBonusState() == GPBonus.BIG
                                || controller.getBonusState() == GPBonus.ART) {
                            check1T = 1;
                        }
                        break;
                    // A selector outside 1 to 7 leaves check1T at 0, so this condition can never
                    // be met.
                    default:
                        break;
                }
            }
            break;

            // When kind is KIND_ADD, the controller's getUserSumRot is added before the
            // comparison. For example, with a total of 80, a sum of 30 and condition1 100, a
            // KIND_ADD record is met at 110, while any other kind sees only 80 and is not.
            case ROUND_NUM: {
                // ROUND数.
                int num = controller.getUserTotalRot();
                // ストック演出を考慮.
                if (kind == KIND_ADD) {
                    num += controller.getUserSumRot();
                }
                if (condition1 <= num) {
                    check1T = 1;
                }
            }
            break;

            // Follows the same pattern as ROUND_NUM, using getTotalMedal plus getUserSumCoin when
            // kind is KIND_ADD, with condition1 as the minimum.
            case MEDAL_NUM: {
                // 獲得枚数.
                int num = controller.getTotalMedal();
                // ストック演出を考慮.
                if (kind == KIND_ADD) {
                    num += controller.getUserSumCoin();
                }
                if (condition1 <= num) {
                    check1T = 1;
                }
            }
            break;
            // The comparison runs the other way from the other count types: it is met while
            // getUserTotalRot is at most condition1. For example, condition1 500 is met at 300 and
            // not at 600. KIND_ADD adds nothing here.
            case GAME_NUM:
                // GAME数.
                if (condition1 >= controller.getUserTotalRot()) {
                    check1T = 1;
                }
                break;
            // condition1 is the custom data slot index and condition2 the minimum value. CUSTOM is
            // handled only for check1; in check2 it falls to the default case.
            case CUSTOM:
                // カスタムデータ.
                if (condition2 <= controller.getCustomData(condition1)) {
                    check1T = 1;
                }
                break;
            default:
                break;
        }

        // 達成条件2をチェックする.
        int check2T = 0;
        // The check2 dispatch reads the condition fields differently from check1. BONUS_KIND takes
        // its selector from condition2, and BONUS_NUM takes its selector from condition1 and its
        // threshold from condition2.
        switch (check2) {
            // With check2 set to ITEMUSE, check2T stays 0. When check1 is also set, the AND below
            // then gives 0.
            case ITEMUSE:
                // アイテム申請は判定しない.
                break;

            case BONUS_KIND: {
                // ボーナス確率.
                switch (condition2) {
                    case BONUS:
                        // ボーナス状態かを判定.
                        if (controller.getBonusState() != GPBonus.NONE) {
                            check2T = 1;
                        }
                        break;
                    case BIG:
                        // BIGかどうかを判定.
                        if (controller.getBonusState() == GPBonus.BIG) {
                            check2T = 1;
                        }
                        break;
                    case REG:
                        // REGかどうかを判定.
                        if (controller.getBonusState() == GPBonus.REG) {
                            check2T = 1;
                        }
                        break;
                    case ART:
                        // ARTかどうかを判定.
                        if (controller.getBonusState() == GPBonus.ART) {
                            check2T = 1;
                        }
                        break;
                    case BIG_REG:
                        // BIG/REGかどうかを判定.
                        if (controller.getBonusState() == GPBonus.BIG
                                || controller.getBonusState() == GPBonus.REG) {
                            check2T = 1;
                        }
                        break;
                    case REG_ART:
                        // REG/ARTかどうかを判定.
                        if (controller.getBonusState() == GPBonus.REG
                                || controller.getBonusState() == GPBonus.ART) {
                            check2T = 1;
                        }
                        break;
                    case BIG_ART:
                        // BIG/ARTかどうかを判定.
                        if (controller.getBonusState() == GPBonus.BIG
                                || controller.getBonusState() == GPBonus.ART) {
                            check2T = 1;
                        }
                        break;
                    default:
                        break;
                }
            }
            break;

            // Only check2 handles BONUS_NUM. condition1 chooses which of the Big, Reg and Ex
            // counts to add up, and condition2 is the minimum. For example, selector BIG_REG with
            // 2 Big and 3 Reg gives 5, which meets a condition2 of 5.
            case BONUS_NUM: {
                // BONUS最大獲得数.
                int num = 0;
                // A selector with no case leaves num at 0, so the condition is met only when
                // condition2 is 0 or below.
                switch (condition1) {
                    case BONUS:
                        num = controller.getUserTotalBigNum()
                                + controller.getUserTotalRegNum()
                                + controller.getUserTotalExNum();
                        // ストック演出を考慮.
                        if (kind == KIND_ADD) {
                            num += controller.getUserSumBigNum()
                                    + controller.getUserSumRegNum()
                                    + controller.getUserSumExNum();
                        }
                        break;
                    case BIG:
                        num = controller.getUserTotalBigNum();
                        // ストック演出を考慮.
                        if (kind == KIND_ADD) {
                            num += controller.getUserSumBigNum();
                        }
                        break;
                    case REG:
                        num = controller.getUserTotalRegNum();
                        // ストック演出を考慮.
                        if (kind == KIND_ADD) {
                            num += controller.getUserSumRegNum();
                        }
                        break;
                    case ART:
                        num = controller.getUserTotalExNum();
                        // ストック演出を考慮.
                        if (kind == KIND_ADD) {
                            num += controller.getUserSumExNum();
                        }
                        break;
                    case BIG_REG:
                        num = controller.getUserTotalBigNum()
                                + controller.getUserTotalRegNum();
                        // ストック演出を考慮.
                        if (kind == KIND_ADD) {
                            num += controller.getUserSumBigNum()
                                    + controller.getUserSumRegNum();
                        }
                        break;
                    case BIG_ART:
                        num = controller.getUserTotalBigNum()
                                + controller.getUserTotalExNum();
                        // ストック演出を考慮.
                        if (kind == KIND_ADD) {
                            num += controller.getUserSumBigNum()
                                    + controller.getUserSumExNum();
                        }
                        break;
                    case REG_ART:
                        num = controller.getUserTotalRegNum()
                                + controller.getUserTotalExNum();
                        // ストック演出を考慮.
                        if (kind == KIND_ADD) {
                            num += controller.getUserSumRegNum()
                                    + controller.getUserSumExNum();
                        }
                        break;
                    default:
                        break;
                }
                if (condition2 <= num) {
                    check2T = 1;
                }
            }
            break;

            // Same sum as the check1 ROUND_NUM branch, compared against condition2.
            case ROUND_NUM: {
                // ROUND数.
                int num = controller.getUserTotalRot();
                // ストック演出を考慮.
                if (kind == KIND_ADD) {
                    num += controller.getUserSumRot();
                }
                if (condition2 <= num) {
                    check2T = 1;
                }
            }
            break;

            // Same sum as the check1 MEDAL_NUM branch, compared against condition2.
            case MEDAL_NUM: {
                // 獲得枚数.
                int num = controller.getTotalMedal();
                // ストック演出を考慮.
                if (kind == KIND_ADD) {
                    num += controller.getUserSumCoin();
                }
                if (condition2 <= num) {
                    check2T = 1;
                }
            }
            break;

            // Met while getUserTotalRot is at most condition2, with the same reversed direction as
            // the check1 GAME_NUM branch.
            case GAME_NUM:
                // GAME数.
                if (condition2 >= controller.getUserTotalRot()) {
                    check2T = 1;
                }
                break;
            default:
                break;
        }

        // 全チェック成功の場合は,達成DONEとしておく. (条件フラグに0が無い前提).
        if (check1 > 0 && check2 > 0) {
            // With both slots set, the result is the AND of the two flags, so both conditions must
            // hold on the same call. When only check1 is set, check1T is kept as computed.
            check1T &= check2T;
        } else if (check1 <= 0) {
            // With check1 at 0 or below, check2 alone decides the result. With neither slot set,
            // the record can never be achieved through this method.
            if (check2 > 0) {
                check1T = check2T;
            } else {
                check1T = 0;
            }
        }
        // On success, clear is set before stockData is called, so a re-entrant checkClear returns
        // false. stockData receives title, detail, lookno and rank; no, reward and num are not
        // passed.
        if (check1T != 0) {
            clear = 1;
            // 達成データを保存する.
            controller.stockData(title, detail, lookno, rank);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 達成条件1を取得する.
     *
     * @return 達成条件1
     */
    public int getCheck1() {
        // Returns the condition type code for slot 1, where 0 or below means the slot is unused.
        return check1;
    }

    /**
     * 達成条件2を取得する.
     *
     * @return 達成条件2
     */
    public int getCheck2() {
        // Returns the condition type code for slot 2, where 0 or below means the slot is unused.
        return check2;
    }

    /**
     * 達成粒度の値を取得する.
     *
     * @param controller コントローラ
     * @return 達成粒度
     */
    public int getClearNum(final GPController controller) {
        // 達成判定対象は２つ出てくる.
        int num1 = 0;
        // Returns the target value shown for the record. num1 and num2 stay 0 for types not listed
        // here, and -1 and -2 mark types with no numeric target. The controller parameter is not
        // read.
        int num2 = 0;
        // check1を判定する.
        switch (check1) {
            case ITEMUSE:
                // アイテム申請.
                num1 = condition1;
                break;

            case BONUS_KIND:
                // ボーナス確率.
                num1 = -1;
                break;
            case ROUND_NUM:
                // ROUND数.
                num1 = condition1;
                break;

            case MEDAL_NUM:
                // 獲得枚数.
                num1 = condition1;
                break;

            case GAME_NUM:
                // GAME数.
                num1 = -2;
                break;

            case CUSTOM:
                // カスタムデータ.
                num1 = condition2;
                break;
            default:
                break;
        }
        // check2を判定する.
        switch (check2) {
            // ITEMUSE and CUSTOM have no case in slot 2, so they leave num2 at 0.
            case BONUS_KIND:
                // ボーナス確率.
                num2 = -1;
                break;
            case BONUS_NUM:
                // BONUS最大獲得数.
                num2 = condition2;
                break;
            case ROUND_NUM:
                // ROUND数.
                num2 = condition2;
                break;

            case MEDAL_NUM:
                // 獲得枚数.
                num2 = condition2;
                break;

            case GAME_NUM:
                // GAME数.
                num2 = -2;
                break;
            default:
                break;
        }

        int nowNum = 0;
        // A GAME_NUM condition in either slot returns 0 before any other rule applies.
        if (num1 == -2 || num2 == -2) {
            // GAME数が条件の場合は0とする.
            nowNum = 0;
        } else {
            // 整式に当てはめてみる.
            if (check1 > 0 && check2 > 0 && num1 > -1 && num2 > -1) {
                // When both slots are set and neither is a bonus state, the result is the integer
                // average of the two targets, rounded down. For example, 100 and 51 give 151 / 2 =
                // 75.
                nowNum = (num1 + num2) / 2;
            } else if (check1 > 0 && num1 != -1) {
                // 条件1のみが確定の場合.
                nowNum = num1;
            } else if (check2 > 0) {
                // 条件2のみが確定の場合.
                nowNum = num2;
            } else {
                // 全条件に0がある場合.
                nowNum = 0;
            }
        }
        // The fallback order is: slot 1's target if it is set and not -1, otherwise slot 2's
        // target if it is set, otherwise 0. For example, a BONUS_KIND in slot 1 with ROUND_NUM in
        // slot 2 returns condition2, and a BONUS_KIND alone in slot 2 returns -1.
        return nowNum;
    }

    /**
     * 解除状況を取得する.
     *
     * @param controller コントローラ
     * @return 解除状況(%)
     */
    public int getClearState(final GPController controller) {
        // 既に達成しているものは無条件で100であり, 他の解除状況は見えない.
        if (clear != 0) {
            // An achieved record reports 100 regardless of the current counters, and no counters
            // are read.
            return 100;
        }

        // 達成条件1をチェックする.
        float percent1 = 0;
        // Progress is held as a fraction of the target, where 1.0 means reached. Values above 1.0
        // are kept, and -1 and -2 act as markers as in getClearNum.
        float percent2 = 0;
        // num is shared by both switches. Each branch that reads it assigns it first, so slot 1's
        // value never leaks into slot 2.
        int num = 0;
        switch (check1) {
            case ITEMUSE: {
                // アイテム申請.
                int num2 = controller.getCustomData(0);
                // The division is in float, so a condition1 of 0 gives infinity or NaN rather than
                // an exception. The int cast at the end turns those into Integer.MAX_VALUE or 0.
                percent1 = (float) num2 / condition1;
            }
            break;

            // A bonus state has no partial progress, so it gets the -1 marker instead of a
            // fraction.
            case BONUS_KIND: {
                // ボーナス確率.
                percent1 = -1;
            }
            break;

            case ROUND_NUM: {
                // ROUND数.
                num = controller.getUserTotalRot();
                // ストック演出を考慮.
                if (kind == KIND_ADD) {
                    num += controller.getUserSumRot();
                }
                // For example, 30 rounds against a condition1 of 200 gives 0.15, which becomes 15
                // at the end.
                percent1 = (float) num / condition1;
            }
            break;
            case MEDAL_NUM: {
                // 獲得枚数.
                num = controller.getTotalMedal();
                // ストック演出を考慮.
                if (kind == KIND_ADD) {
                    num += controller.getUserSumCoin();
                }
                percent1 = (float) num / condition1;
            }
            break;

            // GAME_NUM gets the -2 marker, which forces the result to 0 below.
            case GAME_NUM:
                // GAME数.
                percent1 = -2;
                break;

            case CUSTOM:
                // カスタムデータ.
                num = controller.getCustomData(condition1);
                // For CUSTOM, the value in slot condition1 is divided by condition2, matching how
                // checkClear reads the two fields.
                percent1 = (float) num / condition2;
                break;

            default:
                break;
        }
        // 達成条件2をチェックする.
        switch (check2) {
            // A bonus state in slot 2 is marked -1 in the same way as in slot 1.
            case BONUS_KIND: {
                // ボーナス確率.
                percent2 = -1;
            }
            break;
            case BONUS_NUM: {
                // BONUS最大獲得数.
                num = 0;
                // condition1 selects which bonus counts are added, and condition2 is the divisor.
                // An unmatched selector leaves num at 0, which gives 0 progress.
                switch (condition1) {
                    case BONUS:
                        num = controller.getUserTotalBigNum()
                                + controller.getUserTotalRegNum()
                                + controller.getUserTotalExNum();
                        // ストック演出を考慮.
                        if (kind == KIND_ADD) {
                            num += controller.getUserSumBigNum()
                                    + controller.getUserSumRegNum()
                                    + controller.getUserSumExNum();
                        }
                        break;
                    case BIG:
                        num = controller.getUserTotalBigNum();
                        // ストック演出を考慮.
                        if (kind == KIND_ADD) {
                            num += controller.getUserSumBigNum();
                        }
                        break;
                    case REG:
                        num = controller.getUserTotalRegNum();
                        // ストック演出を考慮.
                        if (kind == KIND_ADD) {
                            num += controller.getUserSumRegNum();
                        }
                        break;
                    case ART:
                        num = controller.getUserTotalExNum();
                        // ストック演出を考慮.
                        if (kind == KIND_ADD) {
                            num += controller.getUserSumExNum();
                        }
                        break;
                    case BIG_REG:
                        num = controller.getUserTotalBigNum()
                                + controller.getUserTotalRegNum();
                        // ストック演出を考慮.
                        if (kind == KIND_ADD) {
                            num += controller.getUserSumBigNum()
                                    + controller.getUserSumRegNum();
                        }
                        break;
                    case BIG_ART:
                        num = controller.getUserTotalBigNum()
                                + controller.getUserTotalExNum();
                        // ストック演出を考慮.
                        if (kind == KIND_ADD) {
                            num += controller.getUserSumBigNum()
                                    + controller.getUserSumExNum();
                        }
                        break;
                    case REG_ART:
                        num = controller.getUserTotalRegNum()
                                + controller.getUserTotalExNum();
                        // ストック演出を考慮.
                        if (kind == KIND_ADD) {
                            num += controller.getUserSumRegNum()
                                    + controller.getUserSumExNum();
                        }
                        break;
                    default:
                        break;
                }
                // For example, a total of 3 Big and Reg counts against a condition2 of 4 gives
                // 0.75.
                percent2 = (float) num / condition2;
            }
            break;
            case ROUND_NUM: {
                // ROUND数.
                num = controller.getUserTotalRot();
                // ストック演出を考慮.
                if (kind == KIND_ADD) {
                    num += controller.getUserSumRot();
                }
                percent2 = (float) num / condition2;
            }
            break;

            case MEDAL_NUM: {
                // 獲得枚数.
                num = controller.getTotalMedal();
                // ストック演出を考慮.
                if (kind == KIND_ADD) {
                    num += controller.getUserSumCoin();
                }
                percent2 = (float) num / condition2;
            }
            break;

            case GAME_NUM:
                // GAME数.
                percent2 = -2;
                break;
            default:
                break;
        }

        // A GAME_NUM in either slot makes the result 0, even if the other slot has progress.
        if (percent1 == -2 || percent2 == -2) {
            // 達成不可能.
            percent1 = 0;
        } else {
            // 両方の条件が絡む場合は精度は2点の平均, それ以外の場合は設定された条件からの精度のみ計算する.
            if (check1 > 0 && check2 > 0 && percent1 > -1 && percent2 > -1) {
                // When both slots are numeric, the two fractions are averaged. For example, 0.5
                // and 1.0 give 0.75, which returns 75, even though checkClear would still need the
                // first condition to be met.
                percent1 = (percent1 + percent2) / 2;
            } else if (check1 > 0 && percent1 != -1) {
                // Slot 1's fraction is kept when slot 2 is unset or is a -1 bonus state marker.
                percent1 = percent1;
            } else if (check2 > 0) {
                // A bonus state alone in slot 2 leaves -1 here, which returns -100.
                percent1 = percent2;
            } else {
                percent1 = 0;
            }
        }
        // The cast truncates toward zero, so 0.157 becomes 15. There is no clamp, so 1.5 returns
        // 150.
        return (int) (percent1 * 100);
    }

    /**
     * 達成条件値1を取得する.
     *
     * @return 達成条件値1
     */
    public int getCondition1() {
        return condition1;
    }

    /**
     * 達成条件値2を取得する.
     *
     * @return 達成条件値2
     */
    public int getCondition2() {
        return condition2;
    }

    /**
     * 詳細を取得する.
     *
     * @return 詳細
     */
    public String getDetail() {
        return detail;
    }

    /**
     * 表示順を取得する.
     *
     * @return 表示順
     */
    public int getLookNo() {
        return lookno;
    }

    /**
     * Myrecord IDを取得する.
     *
     * @return Myrecord ID
     */
    public int getNo() {
        return no;
    }

    /**
     * 現在の実績を取得する.
     *
     * @param controller コントローラ
     * @return 現在の実績
     */
    public int getNowNum(final GPController controller) {
        // 達成判定対象は２つ出てくる.
        int num1 = 0;
        // Returns the current value for the record, using the same sums and KIND_ADD additions as
        // checkClear and the same -1 and -2 markers as getClearNum, so the two methods can be
        // shown side by side.
        int num2 = 0;
        // check1を判定する.
        switch (check1) {
            case ITEMUSE:
                // アイテム申請.
                num1 = controller.getCustomData(0);
                break;

            case BONUS_KIND:
                // ボーナス確率.
                num1 = -1;
                break;
            case ROUND_NUM:
                // ROUND数.
                num1 = controller.getUserTotalRot();
                // ストック演出を考慮.
                if (kind == KIND_ADD) {
                    num1 += controller.getUserSumRot();
                }
                break;

            case MEDAL_NUM:
                // 獲得枚数.
                num1 = controller.getTotalMedal();
                // ストック演出を考慮.
                if (kind == KIND_ADD) {
                    num1 += controller.getUserSumCoin();
                }
                break;

            case GAME_NUM:
                // GAME数.
                num1 = -2;
                break;

            case CUSTOM:
                // カスタムデータ.
                num1 = controller.getCustomData(condition1);
                break;
            default:
                break;
        }
        // check2を判定する.
        switch (check2) {
            case BONUS_KIND:
                // ボーナス確率.
                num2 = -1;
                break;
            // condition1 selects which bonus counts are added. An unmatched selector leaves num2
            // at its initial 0.
            case BONUS_NUM:
                // BONUS最大獲得数.
                switch (condition1) {
                    case BONUS:
                        num2 = controller.getUserTotalBigNum()
                                + controller.getUserTotalRegNum()
                                + controller.getUserTotalExNum();
                        // ストック演出を考慮.
                        if (kind == KIND_ADD) {
                            num2 += controller.getUserSumBigNum()
                                    + controller.getUserSumRegNum()
                                    + controller.getUserSumExNum();
                        }
                        break;
                    case BIG:
                        num2 = controller.getUserTotalBigNum();
                        // ストック演出を考慮.
                        if (kind == KIND_ADD) {
                            num2 += controller.getUserSumBigNum();
                        }
                        break;
                    case REG:
                        num2 = controller.getUserTotalRegNum();
                        // ストック演出を考慮.
                        if (kind == KIND_ADD) {
                            num2 += controller.getUserSumRegNum();
                        }
                        break;
                    case ART:
                        num2 = controller.getUserTotalExNum();
                        // ストック演出を考慮.
                        if (kind == KIND_ADD) {
                            num2 += controller.getUserSumExNum();
                        }
                        break;
                    case BIG_REG:
                        num2 = controller.getUserTotalBigNum()
                                + controller.getUserTotalRegNum();
                        // ストック演出を考慮.
                        if (kind == KIND_ADD) {
                            num2 += controller.getUserSumBigNum()
                                    + controller.getUserSumRegNum();
                        }
                        break;
                    case BIG_ART:
                        num2 = controller.getUserTotalBigNum()
                                + controller.getUserTotalExNum();
                        // ストック演出を考慮.
                        if (kind == KIND_ADD) {
                            num2 += controller.getUserSumBigNum()
                                    + controller.getUserSumExNum();
                        }
                        break;
                    case REG_ART:
                        num2 = controller.getUserTotalRegNum()
                                + controller.getUserTotalExNum();
                        // ストック演出を考慮.
                        if (kind == KIND_ADD) {
                            num2 += controller.getUserSumRegNum()
                                    + controller.getUserSumExNum();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case ROUND_NUM:
                // ROUND数.
                num2 = controller.getUserTotalRot();
                // ストック演出を考慮.
                if (kind == KIND_ADD) {
                    num2 += controller.getUserSumRot();
                }
                break;

            case MEDAL_NUM:
                // 獲得枚数.
                num2 = controller.getTotalMedal();
                // ストック演出を考慮.
                if (kind == KIND_ADD) {
                    num2 += controller.getUserSumCoin();
                }
                break;

            case GAME_NUM:
                // GAME数.
                num2 = -2;
                break;
            default:
                break;
        }

        int nowNum = 0;
        // A GAME_NUM in either slot returns 0, in the same way as getClearNum.
        if (num1 == -2 || num2 == -2) {
            // GAME数が条件の場合は0とする.
            nowNum = 0;
        } else {
            // 整式に当てはめてみる.
            if (check1 > 0 && check2 > 0 && num1 > -1 && num2 > -1) {
                // Both current values are averaged with integer division, whatever each one
                // counts. For example, 80 rounds and 3 bonuses give 83 / 2 = 41.
                nowNum = (num1 + num2) / 2;
            } else if (check1 > 0 && num1 != -1) {
                nowNum = num1;
            } else if (check2 > 0) {
                nowNum = num2;
            } else {
                nowNum = 0;
            }
        }
        // The fallback order matches getClearNum: slot 1 if it is set and not -1, then slot 2 if
        // it is set, otherwise 0.
        return nowNum;
    }

    /**
     * 達成回数を取得する.
     *
     * @return 達成回数
     */
    public int getNum() {
        // Returns the achievement count, which changes only through addNum, setNum and the
        // constructor.
        return num;
    }

    /**
     * ランクを取得する.
     *
     * @return ランク
     */
    public String getRank() {
        return rank;
    }

    /**
     * 貢献度を取得する.
     *
     * @return 貢献度
     */
    public String getReward() {
        return reward;
    }

    /**
     * タイトルを取得する.
     *
     * @return タイトル
     */
    public String getTitle() {
        return title;
    }

    /**
     * 達成済みかどうかを判定する.
     *
     * @return true:達成済み false:未達成
     */
    public boolean isClear() {
        // Only exactly 1 counts as achieved here, whereas checkClear and getClearState treat any
        // non-zero clear value as achieved.
        return clear == 1;
    }

    /**
     * 隠しデータかどうかを判定する.
     *
     * @return true:隠しデータ false:公開済み
     */
    public boolean isHidden() {
        // Only exactly 1 counts as hidden; any other value reads as not hidden.
        return hidden == 1;
    }

    /**
     * 達成条件1を設定する.
     *
     * @param check1 達成条件1
     */
    public void setCheck1(final int check1) {
        // Changing the condition type does not reset clear, so an achieved record stays achieved
        // under the new condition.
        this.check1 = check1;
    }

    /**
     * 達成条件2を設定する.
     *
     * @param check2 達成条件2
     */
    public void setCheck2(final int check2) {
        // As with setCheck1, clear is left unchanged.
        this.check2 = check2;
    }

    /**
     * 達成済み入力.
     */
    public void setClear(final GPController controller) {
        // 既に達成している場合はセットしない.
        if (clear != 0) {
            // Already achieved records return here without calling stockData again, so the record
            // is reported once.
            return;
        }
        // The flag is set before stockData is called, matching the order in checkClear.
        clear = 1;
        // 達成データを保存する.
        controller.stockData(title, detail, lookno, rank);
    }

    /**
     * 解除フラグを設定する.
     *
     * @param clear 解除フラグ
     */
    public void setClear(final int clear) {
        // Sets the flag directly without calling stockData. Writing 0 lets a later checkClear or
        // setClear(GPController) report the record again.
        this.clear = clear;
    }

    /**
     * 詳細を設定する.
     *
     * @param detail 詳細
     */
    public void setDetail(final String detail) {
        // Changes the detail that a later stockData call receives.
        this.detail = detail;
    }

    /**
     * 隠しデータかどうかを判定する.
     *
     * @param hidden 隠しデータフラグ
     */
    public void setHidden(final int hidden) {
        // Only 1 makes isHidden return true.
        this.hidden = hidden;
    }

    /**
     * 表示順を設定する.
     *
     * @param lookno 表示順
     */
    public void setLookNo(final int lookno) {
        // Changes the lookno that a later stockData call receives.
        this.lookno = lookno;
    }

    /**
     * IDを設定する.
     *
     * @param no ID
     */
    public void setNo(final int no) {
        // No duplicate check is made against other records.
        this.no = no;
    }

    /**
     * 達成回数を設定する.
     *
     * @param num 達成回数
     */
    public void setNum(final int num) {
        // Overwrites the count that addNum increments.
        this.num = num;
    }

    /**
     * ランクを設定する.
     *
     * @param rank ランク
     */
    public void setRank(final String rank) {
        // Changes the rank that a later stockData call receives.
        this.rank = rank;
    }

    /**
     * 貢献度を設定する.
     *
     * @param reward 貢献度
     */
    public void setReward(final String reward) {
        // reward is never passed to stockData, so it matters only to callers of getReward.
        this.reward = reward;
    }

    /**
     * タイトルを設定する.
     *
     * @param title タイトル
     */
    public void setTitle(final String title) {
        // Changes the title that a later stockData call receives.
        this.title = title;
    }

}
