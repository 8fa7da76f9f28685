package com.obmevel.flags;

/**
 * Each constant is a single-bit mask, so several can be OR-ed into one int and tested with
 * NumberUtils.hasFlag.
 */
public interface OptionFlags
{
	int FLAG_NONE   = 0x0; // no flags

	int FLAG_BIT_15 = 0x8000; // bit 15
	int FLAG_BIT_16 = 0x10000; // bit 16
	int FLAG_BIT_18 = 0x40000; // bit 18
	int FLAG_BIT_20 = 0x100000; // bit 20
}
