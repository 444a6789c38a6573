/*
 * Classifies how two figures meet at a crossing using small byte codes rather than coordinates,
 * and returns another byte code. getRegion ignores its arguments. getSideOfRegion maps direction
 * types, kinds, directions and sides to a SIDE_* code, and getDirectionCrossTwoFigures turns
 * CROSS_* codes into plain RIGHT/LEFT before choosing a DIRECTION_* result. The constant groups
 * overlap in value: 0 is NEUTRAL, DIRECTION_NEUTRAL and SIDE_NEUTRAL, and 1 is RIGHT,
 * DIRECTION_RIGHT and SIDE_BEFORE, so codes from one group pass the tests of another. Both
 * instance methods are synchronized but read only their parameters.
 */
package jp.cynevex.math.geom;

/**
 * Line Segment交差処理ユーティリティ
 *
 */
public class ToolCrossWay2D extends ToolIntersectPoint2D {
    /**
     * coming
     */
    final static byte NEUTRAL = 0;
    /**
     * vector direction is right side
     */
    final static byte RIGHT = 1;
    /**
     * vector direction is left side
     */
    final static byte LEFT = 2;
    /**
     * crossing now,and going to right side
     */
    final static byte CROSS_RIGHT = 3;
    /**
     * crossing now,and going to left side
     */
    final static byte CROSS_LEFT = 4;
    /**
     * superposition
     */
    final static byte SUPERPOSITION = 5;

// direction pattern
    /**
     * coming
     */
    final static byte DIRECTION_NEUTRAL = 0;
    /**
     * turn right
     */
    final static byte DIRECTION_RIGHT = 1;
    /**
     * turn left
     */
    final static byte DIRECTION_LEFT = 2;
    /**
     * come in right
     */
    final static byte DIRECTION_CROSS_RIGHT = 3;
    /**
     * come in left
     */
    final static byte DIRECTION_CROSS_LEFT = 4;
    /**
     * coming on line
     */
    final static byte DIRECTION_ONLINE = 5;
    /**
     * coming straight(default)
     */
    final static byte DIRECTION_STRAIGHT = 6;

// getSideOfRegion pattern
    /**
     * standing now
     */
    final static byte SIDE_NEUTRAL = 0;
    /**
     * before of internal/external in  same direction
     */
    final static byte SIDE_BEFORE = 1;
    /**
     * behind of internal/external in same direction
     */
    final static byte SIDE_BEHIND = 2;
    /**
     * internal in reverse direction
     */
    final static byte SIDE_INSIDE = 3;
    /**
     * external in reverse direction
     */
    final static byte SIDE_OUTSIDE = 4;

    /**
     * 旧版の交差判定（座標値は参照せず、常に NEUTRAL を返す）
     *
     * @param x11 座標1の X値
     * @param y11 座標1の Y値
     * @param x12 座標2の X値
     * @param y12 座標2の Y値
     * @param x21 座標3の X値
     * @param y21 座標3の Y値
     * @param x22 座標4の X値
     * @param y22 座標4の Y値
     *
     * @return <code>byte</code>
     */
    public static byte getRegion(
        double x11,
        double y11,
        double x12,
        double y12,
        double x21,
        double y21,
        double x22,
        double y22) {
        return (NEUTRAL);
    }

    /**
     * 2つの図形の位置関係（前後・内外）を求める
     *
     * @param dirTypeA Aの方向タイプ
     * @param dirTypeB Bの方向タイプ
     * @param kindA Aの種類
     * @param kindB Bの種類
     * @param dirA Aの方向
     * @param dirB Bの方向
     * @param sideA Aの側
     * @param sideB Bの側
     * @param tmpRev 反転フラグ
     * @param chkRev 反転チェックフラグ
     *
     * @return <code>byte</code> SIDE_* の値
     */
    synchronized byte getSideOfRegion(
        byte dirTypeA,
        byte dirTypeB,
        byte kindA,
        byte kindB,
        byte dirA,
        byte dirB,
        byte sideA,
        byte sideB,
        boolean tmpRev,
        boolean chkRev) {

        // When both directions are neutral, pairings of one turn type with a straight or neutral
        // type are tried first. They return RIGHT or LEFT, which equal SIDE_BEFORE (1) and
        // SIDE_BEHIND (2) in value. Because RIGHT and DIRECTION_RIGHT are both 1, dirTypeA ==
        // RIGHT also matches DIRECTION_RIGHT. Example: dirTypeA RIGHT, dirTypeB
        // DIRECTION_STRAIGHT, sideA RIGHT gives RIGHT.
        if ((dirA == ToolCrossWay2D.DIRECTION_NEUTRAL)
                && (dirB == ToolCrossWay2D.DIRECTION_NEUTRAL)) {
            // お互いの方向がneutralの時
            if ((dirTypeA == RIGHT)
                    && ((dirTypeB == ToolCrossWay2D.DIRECTION_STRAIGHT)
                    || (dirTypeB == ToolCrossWay2D.DIRECTION_NEUTRAL))) {
                return ((sideA == RIGHT) ? RIGHT : LEFT);
            } else if (((dirTypeA == ToolCrossWay2D.DIRECTION_STRAIGHT)
                    || (dirTypeA == ToolCrossWay2D.DIRECTION_NEUTRAL))
                    && (dirTypeB == RIGHT)) {
                // The turn is on B here, so the answer for sideA is flipped: sideA RIGHT gives
                // LEFT.
                return ((sideA == RIGHT) ? LEFT : RIGHT);
            } else if ((dirTypeA == LEFT)
                    && ((dirTypeB == ToolCrossWay2D.DIRECTION_STRAIGHT)
                    || (dirTypeB == ToolCrossWay2D.DIRECTION_NEUTRAL))) {
                return ((sideA == LEFT) ? RIGHT : LEFT);
            } else if (((dirTypeA == ToolCrossWay2D.DIRECTION_STRAIGHT)
                    || (dirTypeA == ToolCrossWay2D.DIRECTION_NEUTRAL))
                    && (dirTypeB == LEFT)) {
                return ((sideA == LEFT) ? LEFT : RIGHT);
            } else if (dirTypeA == dirTypeB) {
                // Equal turn types give SIDE_INSIDE when A lies on the side of the turn. For
                // example, both RIGHT with sideA RIGHT gives 3. Unequal types fall through to the
                // kind tests below.
                return ((sideA == dirTypeA) ? SIDE_INSIDE : SIDE_OUTSIDE);
            }
        }
        // 両方とも種類1
        if ((kindA == 1) && (kindB == 1)) {
            // For two kind-1 figures with the same turn type, dirA RIGHT with sideA opposite the
            // turn gives SIDE_OUTSIDE. dirA LEFT with sideA on the turn's side gives SIDE_INSIDE,
            // e.g. both RIGHT, dirA LEFT, sideA RIGHT.
            if (((dirTypeA == RIGHT) && (dirTypeB == RIGHT) && (dirA == RIGHT) && (sideA == LEFT))
                    || ((dirTypeA == LEFT) && (dirTypeB == LEFT) && (dirA == RIGHT) && (sideA == RIGHT))) {
                return (ToolCrossWay2D.SIDE_OUTSIDE);
            } else if (((dirTypeA == RIGHT) && (dirTypeB == RIGHT) && (dirA == LEFT) && (sideA == RIGHT))
                    || ((dirTypeA == LEFT) && (dirTypeB == LEFT) && (dirA == LEFT) && (sideA == LEFT))) {
                return (ToolCrossWay2D.SIDE_INSIDE);
            } else if ((dirA == ToolCrossWay2D.DIRECTION_NEUTRAL)
                    && (dirB == ToolCrossWay2D.DIRECTION_NEUTRAL)
                    && ((((dirTypeA == RIGHT) || (dirTypeB == RIGHT)) && (sideA == LEFT))
                    || (((dirTypeA == LEFT) || (dirTypeB == LEFT)) && (sideA == RIGHT)))) {
                // Equal neutral turn types already returned above, so this test only sees
                // differing types. One RIGHT type and one LEFT type satisfy one of the two
                // alternatives for either value of sideA.
                return (ToolCrossWay2D.SIDE_OUTSIDE);
            } else if ((dirA == ToolCrossWay2D.DIRECTION_NEUTRAL)
                    && (dirB == ToolCrossWay2D.DIRECTION_NEUTRAL)
                    && ((((dirTypeA == RIGHT) || (dirTypeB == RIGHT)) && (sideA == RIGHT))
                    || (((dirTypeA == LEFT) || (dirTypeB == LEFT)) && (sideA == LEFT)))) {
                return (ToolCrossWay2D.SIDE_INSIDE);
            }
            // Any other kind-1 combination, including non-neutral directions with differing turn
            // types, gives SIDE_NEUTRAL.
            return (ToolCrossWay2D.SIDE_NEUTRAL);
        }
        // 両方とも種類2
        else if ((kindA == 2) && (kindB == 2)) {
            // Kind 2 mirrors kind 1 with dirA swapped: dirA LEFT with sideA opposite the shared
            // turn is outside, and dirA RIGHT with sideA on the turn's side is inside. There is no
            // neutral-direction fallback.
            if (((dirTypeA == LEFT) && (dirTypeB == LEFT) && (dirA == LEFT) && (sideA == RIGHT))
                    || ((dirTypeA == RIGHT) && (dirTypeB == RIGHT) && (dirA == LEFT) && (sideA == LEFT))) {
                return (ToolCrossWay2D.SIDE_OUTSIDE);
            } else if (((dirTypeA == LEFT) && (dirTypeB == LEFT) && (dirA == RIGHT) && (sideA == LEFT))
                    || ((dirTypeA == RIGHT) && (dirTypeB == RIGHT) && (dirA == RIGHT) && (sideA == RIGHT))) {
                return (ToolCrossWay2D.SIDE_INSIDE);
            }
            return (ToolCrossWay2D.SIDE_NEUTRAL);
        }
        else if ((kindA == 1) && (kindB == 2)) {
//****** check by opposite end
            if ((sideA == LEFT) && (sideB == LEFT)) {
                // Mixed kinds 1 and 2 ignore every direction argument. Kind 1 against kind 2 is
                // SIDE_BEFORE only when both sides are LEFT; any other pair of sides, NEUTRAL
                // included, gives SIDE_BEHIND.
                return (ToolCrossWay2D.SIDE_BEFORE);
            } else {
                return (ToolCrossWay2D.SIDE_BEHIND);
            }
        } else if ((kindA == 2) && (kindB == 1)) {
//****** check by opposite end
            if ((sideA == LEFT) && (sideB == LEFT)) {
                // The result is inverted when kind 2 comes first, so both LEFT sides give
                // SIDE_BEHIND here.
                return (ToolCrossWay2D.SIDE_BEHIND);
            } else {
                return (ToolCrossWay2D.SIDE_BEFORE);
            }
        }
        else if ((kindA == SUPERPOSITION)
                && (kindB == 1)) {
            // The first match wins. The two unconditional cases cover dirA LEFT, tmpRev gates the
            // other dirA LEFT cases and chkRev gates the dirA RIGHT cases. Anything unmatched
            // falls to SIDE_NEUTRAL at the end. Example, with dirTypeA not SUPERPOSITION: dirTypeB
            // SUPERPOSITION, dirA LEFT, sideA LEFT gives SIDE_BEHIND when tmpRev is false and
            // SIDE_NEUTRAL when it is true.
            if ((dirTypeB == SUPERPOSITION) && (dirA == LEFT)
                    && (sideA == RIGHT)) {
                return (ToolCrossWay2D.SIDE_BEFORE);
            } else if ((dirTypeA == SUPERPOSITION) && (dirA == LEFT)
                    && (sideA == LEFT)) {
                return (ToolCrossWay2D.SIDE_BEHIND);
            } else if ((dirTypeB == SUPERPOSITION) && (!tmpRev)
                    && (dirA == LEFT) && (sideA == LEFT)) {
                return (ToolCrossWay2D.SIDE_BEHIND);
            } else if ((dirTypeA == SUPERPOSITION) && (!tmpRev)
                    && (dirA == LEFT) && (sideA == RIGHT)) {
                return (ToolCrossWay2D.SIDE_BEFORE);
            } else if ((dirTypeB == SUPERPOSITION) && (!chkRev)
                    && (dirA == RIGHT) && (sideA == RIGHT)) {
                return (ToolCrossWay2D.SIDE_BEFORE);
            } else if ((dirTypeA == SUPERPOSITION) && (!chkRev)
                    && (dirA == RIGHT) && (sideA == LEFT)) {
                return (ToolCrossWay2D.SIDE_BEHIND);
            }
        } else if ((kindA == SUPERPOSITION)
                && (kindB == 2)) {
            // Same layout with dirA swapped. The unconditional and tmpRev-gated cases need dirA
            // RIGHT, and the chkRev-gated cases need dirA LEFT. For example, dirTypeA
            // SUPERPOSITION with dirA RIGHT and sideA RIGHT is SIDE_BEHIND.
            if ((dirTypeA == SUPERPOSITION) && (dirA == RIGHT)
                    && (sideA == RIGHT)) {
                return (ToolCrossWay2D.SIDE_BEHIND);
            } else if ((dirTypeB == SUPERPOSITION) && (dirA == RIGHT)
                    && (sideA == LEFT)) {
                return (ToolCrossWay2D.SIDE_BEFORE);
            } else if ((dirTypeA == SUPERPOSITION) && (!tmpRev)
                    && (dirA == RIGHT) && (sideA == LEFT)) {
                return (ToolCrossWay2D.SIDE_BEFORE);
            } else if ((dirTypeB == SUPERPOSITION) && (!tmpRev)
                    && (dirA == RIGHT) && (sideA == RIGHT)) {
                return (ToolCrossWay2D.SIDE_BEHIND);
            } else if ((dirTypeA == SUPERPOSITION) && (!chkRev)
                    && (dirA == LEFT) && (sideA == RIGHT)) {
                return (ToolCrossWay2D.SIDE_BEHIND);
            } else if ((dirTypeB == SUPERPOSITION) && (!chkRev)
                    && (dirA == LEFT) && (sideA == LEFT)) {
                return (ToolCrossWay2D.SIDE_BEFORE);
            }
        } else if ((kindA == 1)
                && (kindB == SUPERPOSITION)) {
            // This is the superposition-against-kind-1 table with sideA swapped in every case. For
            // example, dirTypeB SUPERPOSITION, dirA LEFT, sideA LEFT gives SIDE_BEFORE here.
            if ((dirTypeB == SUPERPOSITION) && (dirA == LEFT)
                    && (sideA == LEFT)) {
                return (ToolCrossWay2D.SIDE_BEFORE);
            } else if ((dirTypeA == SUPERPOSITION) && (dirA == LEFT)
                    && (sideA == RIGHT)) {
                return (ToolCrossWay2D.SIDE_BEHIND);
            } else if ((dirTypeB == SUPERPOSITION) && (!tmpRev)
                    && (dirA == LEFT) && (sideA == RIGHT)) {
                return (ToolCrossWay2D.SIDE_BEHIND);
            } else if ((dirTypeA == SUPERPOSITION) && (!tmpRev)
                    && (dirA == LEFT) && (sideA == LEFT)) {
                return (ToolCrossWay2D.SIDE_BEFORE);
            } else if ((dirTypeB == SUPERPOSITION) && (!chkRev)
                    && (dirA == RIGHT) && (sideA == LEFT)) {
                return (ToolCrossWay2D.SIDE_BEFORE);
            } else if ((dirTypeA == SUPERPOSITION) && (!chkRev)
                    && (dirA == RIGHT) && (sideA == RIGHT)) {
                return (ToolCrossWay2D.SIDE_BEHIND);
            }
        } else if ((kindA == 2)
                && (kindB == SUPERPOSITION)) {
            // The gating matches the kind-2 superposition branch, with tmpRev for dirA RIGHT and
            // chkRev for dirA LEFT. Which type is tested against SUPERPOSITION is swapped, and so
            // is the result.
            if ((dirTypeB == SUPERPOSITION) && (dirA == RIGHT)
                    && (sideA == RIGHT)) {
                return (ToolCrossWay2D.SIDE_BEFORE);
            } else if ((dirTypeA == SUPERPOSITION) && (dirA == RIGHT)
                    && (sideA == LEFT)) {
                return (ToolCrossWay2D.SIDE_BEHIND);
            } else if ((dirTypeB == SUPERPOSITION) && (!tmpRev)
                    && (dirA == RIGHT) && (sideA == LEFT)) {
                return (ToolCrossWay2D.SIDE_BEHIND);
            } else if ((dirTypeA == SUPERPOSITION) && (!tmpRev)
                    && (dirA == RIGHT) && (sideA == RIGHT)) {
                return (ToolCrossWay2D.SIDE_BEFORE);
            } else if ((dirTypeB == SUPERPOSITION) && (!chkRev)
                    && (dirA == LEFT) && (sideA == RIGHT)) {
                return (ToolCrossWay2D.SIDE_BEFORE);
            } else if ((dirTypeA == SUPERPOSITION) && (!chkRev)
                    && (dirA == LEFT) && (sideA == LEFT)) {
                return (ToolCrossWay2D.SIDE_BEHIND);
            }
        }
        // Reached by unmatched superposition cases, by superposition against superposition, and by
        // kinds other than 1, 2 and SUPERPOSITION.
        return (ToolCrossWay2D.SIDE_NEUTRAL);
    }

    /**
     * 2つの図形が交差する時の進行方向を求める
     *
     * @param figureTypeA 図形Aのタイプ
     * @param figureTypeB 図形Bのタイプ
     * @param orderA 順序
     * @param dirA Aの方向
     * @param dirB Bの方向
     * @param kindA Aの種類
     * @param kindB Bの種類
     * @param tmpRev 方向の指定
     * @param reversed 反転して呼ばれた場合 true
     *
     * @return <code>byte</code>
     */
    synchronized byte getDirectionCrossTwoFigures(
        int figureTypeA,
        int figureTypeB,
        int orderA,
        byte dirA,
        byte dirB,
        byte kindA,
        byte kindB,
        byte tmpRev,
        boolean reversed) {

        // CROSS_RIGHT and CROSS_LEFT become plain RIGHT and LEFT, swapped when reversed is true,
        // so later tests compare only RIGHT, LEFT or DIRECTION_* codes. Example: CROSS_LEFT with
        // reversed true gives wrkA RIGHT. All other values pass through unchanged.
        byte wrkA = 0;
        switch (dirA) {
        case CROSS_RIGHT: /* statuaryなarrowA反転*/
            wrkA = reversed ? LEFT : RIGHT;
            break;
        case CROSS_LEFT: /* statuaryなarrowA反転*/
            wrkA = reversed ? RIGHT : LEFT;
            break;
        default:
            wrkA = dirA;
            break;
        }
        // B's direction is folded the same way as A's.
        byte wrkB = 0;
        switch (dirB) {
        case CROSS_RIGHT: /* statuaryなarrowB反転*/
            wrkB = reversed ? LEFT : RIGHT;
            break;
        case CROSS_LEFT: /* statuaryなarrowB反転*/
            wrkB = reversed ? RIGHT : LEFT;
            break;
        default:
            wrkB = dirB;
        }

        // The forced direction is folded without regard to reversed. NEUTRAL and other codes pass
        // through and later skip the forcing switch.
        byte wrkRev = 0;
        switch (tmpRev) {
        case CROSS_RIGHT:
            wrkRev = RIGHT;
            break;
        case CROSS_LEFT:
            wrkRev = LEFT;
            break;
        default:
            wrkRev = tmpRev;
            break;
        }
        // CROSS codes passed as kinds become kind numbers. For A, CROSS_RIGHT becomes 2 and
        // CROSS_LEFT becomes 1; for B, below, CROSS_RIGHT becomes 1 and CROSS_LEFT becomes 2.
        byte wrkKindA = 0;
        switch (kindA) {
        case CROSS_RIGHT:
            wrkKindA = 2;
            break;
        case CROSS_LEFT:
            wrkKindA = 1;
            break;
        default:
            wrkKindA = kindA;
            break;
        }
        byte wrkKindB = 0;
        switch (kindB) {
        case CROSS_RIGHT:
            wrkKindB = 1;
            break;
        case CROSS_LEFT:
            wrkKindB = 2;
            break;
        default:
            wrkKindB = kindB;
            break;
        }

        // DIRECTION_ONLINE on either side overrides every other rule, the forced direction
        // included.
        if ((wrkA == ToolCrossWay2D.DIRECTION_ONLINE)
                || (wrkB == ToolCrossWay2D.DIRECTION_ONLINE)) {
            return (ToolCrossWay2D.DIRECTION_ONLINE);
        }
        if ((wrkA == ToolCrossWay2D.DIRECTION_ONLINE)
                || (wrkB == ToolCrossWay2D.DIRECTION_ONLINE)) {
            return (ToolCrossWay2D.DIRECTION_ONLINE);
        }
        // 方向が指定されていればそれに従う
        switch (wrkRev) {
        // A forced RIGHT yields RIGHT only when both working directions are RIGHT. For example,
        // wrkA RIGHT with wrkB DIRECTION_STRAIGHT gives LEFT. Any wrkRev other than RIGHT or LEFT
        // goes on to the figure-type rules.
        case RIGHT:
            return (wrkA == RIGHT && wrkB == RIGHT) ? RIGHT : LEFT;
        case LEFT:
            return (wrkA == LEFT && wrkB == LEFT) ? LEFT : RIGHT;
        }
        // Between two type-1 figures, A's working direction decides.
        if (figureTypeA == 1 && figureTypeB == 1) {
            return wrkA;
        } else if ((figureTypeA == 2 || figureTypeA == 3)
                && figureTypeB == 1) {
            // When A is type 2 or 3 and B is type 1, a DIRECTION_STRAIGHT on one side defers to
            // the other side's direction.
            if (wrkA == ToolCrossWay2D.DIRECTION_STRAIGHT) {
                return (wrkB);
            } else if (wrkB == ToolCrossWay2D.DIRECTION_STRAIGHT) {
                return (wrkA);
            }
            // Opposite turns matching A's type are settled by kind. Since RIGHT is 1 and LEFT is
            // 2, wrkKindA == RIGHT tests for kind 1.
            if (wrkA != wrkB) {
                if ((figureTypeA == 2)
                        && (wrkA == LEFT)
                        && (wrkB == RIGHT)) {
                    if (orderA == 1) {
                        // Example: orderA 1, wrkKindA 1, reversed false gives (true == false), so
                        // the result is RIGHT; with reversed true it is LEFT.
                        return (((wrkKindA == RIGHT) == reversed) ? LEFT : RIGHT);
                    }
                    return (((wrkKindB == RIGHT) != reversed) ? LEFT : RIGHT);
                } else if ((figureTypeA == 3)
                        && (wrkA == RIGHT)
                        && (wrkB == LEFT)) {
                    if (orderA == 1) {
                        return (((wrkKindA == LEFT) != reversed) ? LEFT : RIGHT);
                    }
                    return (((wrkKindB == LEFT) == reversed) ? LEFT : RIGHT);
                } else if (orderA == 1) {
                    // Other unequal pairs take B when orderA is 1. Otherwise they take A only when
                    // figureTypeA == orderA agrees with reversed. Example: figureTypeA 2, orderA
                    // 2, reversed true gives wrkA, while reversed false ends with wrkB.
                    return (wrkB);
                } else if (((figureTypeA == orderA) && reversed)
                        || ((figureTypeA != orderA) && !reversed)) {
                    return (wrkA);
                }
            }
            // Equal directions also end here, where wrkB is the same as wrkA.
            return (wrkB);
        } else if ((figureTypeA == 1)
                && (figureTypeB == 2 || figureTypeB == 3)) {
            // When B is type 2 or 3 and A is type 1, the rules mirror the block above with A and B
            // swapped.
            if (wrkA == ToolCrossWay2D.DIRECTION_STRAIGHT) {
                return (wrkB);
            } else if (wrkB == ToolCrossWay2D.DIRECTION_STRAIGHT) {
                return (wrkA);
            }
            if (wrkA != wrkB) {
                if ((figureTypeB == 2)
                        && (wrkA == RIGHT)
                        && (wrkB == LEFT)) {
                    if (orderA == 1) {
                        // Example: orderA 1, wrkKindB 1, reversed false gives LEFT; with reversed
                        // true it gives RIGHT.
                        return (((wrkKindB == RIGHT) == reversed) ? RIGHT : LEFT);
                    }
                    return (((wrkKindA == RIGHT) != reversed) ? RIGHT : LEFT);
                } else if ((figureTypeB == 3)
                        && (wrkA == LEFT)
                        && (wrkB == RIGHT)) {
                    if (orderA == 1) {
                        return (((wrkKindB == LEFT) != reversed) ? RIGHT : LEFT);
                    }
                    return (((wrkKindA == LEFT) == reversed) ? RIGHT : LEFT);
                } else if (orderA == 1) {
                    // With orderA 1, A's direction wins. Otherwise B's wins only when figureTypeB
                    // == orderA disagrees with reversed.
                    return (wrkA);
                } else if (((figureTypeB == orderA) && !reversed)
                        || ((figureTypeB != orderA) && reversed)) {
                    return (wrkB);
                }
            }
            return (wrkA);
        }
        // Remaining type pairs, such as both 2, both 3, or types outside 1 to 3, use the same rule
        // that STRAIGHT defers to the other side.
        if (wrkA == ToolCrossWay2D.DIRECTION_STRAIGHT) {
            return (wrkB);
        } else if (wrkB == ToolCrossWay2D.DIRECTION_STRAIGHT) {
            return (wrkA);
        }
        if ((figureTypeA != figureTypeB) && (wrkA != wrkB)) {
            // Differing types with differing directions give RIGHT when "A is type 2" differs from
            // reversed. For example, types 2 and 3 with reversed false give RIGHT, and with
            // reversed true give LEFT.
            return (((figureTypeA == 2) != reversed) ? RIGHT : LEFT);
        }
        // Equal types or equal directions keep A's working direction.
        return (wrkA);
    }
}
