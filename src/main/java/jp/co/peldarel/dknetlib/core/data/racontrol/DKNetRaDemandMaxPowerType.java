/*
 * Demand maximum power levels; unlike the other enums here, these constants carry no numeric
 * codes.
 */
package jp.co.peldarel.dknetlib.core.data.racontrol;

public enum DKNetRaDemandMaxPowerType {
	OFF,	// なし
	L,
	M,
	H;
}
