/*
 * Turns the characters of a SimpleCharStream into Token objects, one per getNextToken call, using
 * only static state, so there is one lexer per process and not one per instance. getNextToken
 * skips leading characters, then matchStartChar settles fixed one- and two-character operators
 * with a switch and hands every other start character to moveNfa. moveNfa steps a nondeterministic
 * automaton whose live state numbers sit in two halves of stateSet and records the longest match
 * so far in matchedKind and matchedPos. getNextToken then backs the stream up to the end of that
 * match, and fillToken builds the Token from the kind and the stream's current token bounds. The
 * constructor may set the stream only once; reInit switches to another stream.
 */
package com.jidesoft.expression.lexer;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Token Manager.
 */
@SuppressWarnings("unused")
public class ExpressionTokenManager implements ExpressionParserConstants {
    
    /**
     * Shared output stream, System.out by default; it is public and static, so callers can replace
     * it for every user of this lexer at once.
     */
    public static PrintStream out = System.out;

/**
 * A 256-bit set held in four longs, one bit per high-byte value. canMoveLowRange tests it at index
 * hiByte >> 6, bit hiByte & 63, for characters whose high byte is non-zero. Only bit 0 of the
 * first word is clear, and high byte 0 is handled by stateMaskB instead.
 */
static final long[] stateMaskA = {
   0xfffffffffffffffeL, 0xffffffffffffffffL, 0xffffffffffffffffL, 0xffffffffffffffffL, 
};
/**
 * Low-byte set that canMoveLowRange uses when the high byte is 0. Words 0 and 1 are zero, but
 * characters below 128 never reach this test; words 2 and 3 are all ones, so every character from
 * 128 to 255 passes.
 */
static final long[] stateMaskB = {
   0x0L, 0x0L, 0xffffffffffffffffL, 0xffffffffffffffffL, 
};
/**
 * High-byte set for the default branch of canMoveHighRange. A set bit admits the whole
 * 256-character block with that high byte. Example: for high byte 78, word 1 bit 14 is tested, and
 * 0xffffffffffffc000L has that bit set.
 */
static final long[] stateMaskD = {
   0x1ff00000fffffffeL, 0xffffffffffffc000L, 0xffffffffL, 0x600000000000000L, 
};
static final long[] stateMaskF = {
   0x0L, 0x0L, 0x0L, 0xff7fffffff7fffffL, 
};
static final long[] stateMaskG = {
   0x0L, 0xffffffffffffffffL, 0xffffffffffffffffL, 0xffffffffffffffffL, 
};
static final long[] stateMaskH = {
   0xffffffffffffffffL, 0xffffffffffffffffL, 0xffffL, 0x0L, 
};
static final long[] stateMaskI = {
   0xffffffffffffffffL, 0xffffffffffffffffL, 0x0L, 0x0L, 
};
static final long[] stateMaskJ = {
   0x3fffffffffffL, 0x0L, 0x0L, 0x0L, 
};
/**
 * Flattened successor lists. The range helpers take an inclusive pair of indexes into this table
 * and add the states found there. For example, addStateRangeIfNew(8, 12) makes states 104, 105,
 * 108, 109 and 112 live, and appendStateRange(35, 36) adds 62 and 63.
 */
static final int[] nextStateTable = {
   114, 115, 120, 121, 124, 125, 130, 131, 104, 105, 108, 109, 112, 53, 54, 56, 
   44, 45, 47, 100, 101, 102, 135, 137, 138, 140, 102, 44, 45, 49, 47, 53, 
   54, 58, 56, 62, 63, 108, 109, 112, 126, 127, 112, 96, 98, 90, 92, 83, 
   86, 76, 79, 46, 48, 50, 55, 57, 59, 106, 107, 110, 111, 118, 119, 122, 
   123, 128, 129, 132, 133, };

/**
 * Indexed by token kind. A non-null entry is the fixed image fillToken gives every token of that
 * kind, such as "%" for kind 42, which matchStartChar produces. A null entry means the token's
 * image is taken from the matched text in the stream.
 */
public static final String[] tokenImage = {
   "",
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   "(",
   ")",
   null,
   ">",
   "<",
   "<=",
   ">=",
   null,
   "+",
   "-",
   "*",
   "/",
   "^",
   "%",
   ",",
};
/**
 * Only one lexical state exists; lexState and defaultLexState both index it as 0, and lexState is
 * passed into the error that getNextToken throws.
 */
public static final String[] lexStateNames = {
   "DEFAULT", 
};
/**
 * One bit per token kind, read at index kind >> 6 and bit kind & 63, so this single word covers
 * kinds 0 to 63. getNextToken returns a token only when its kind's bit is set; any other matched
 * kind is dropped and scanning starts over.
 */
static final long[] tokenMask = {
   0xfffe771ffc1L, 
};
/**
 * Per-kind bit set in the same layout as tokenMask, with the bits for kinds 1 through 5 set.
 */
static final long[] skipMask = {
   0x3eL, 
};
/**
 * The one stream every static method reads from. The constructor refuses to replace it once it is
 * set, and reInit swaps it.
 */
protected static SimpleCharStream inputStream;

/**
 * Picks the automaton entry state for a two-character operator candidate that did not complete at
 * position 0. If active0 holds bit 33 or 34 (mask 0x600000000L), it returns 71, which accepts kind
 * 36 when the next character is 62. Otherwise it returns -1, meaning no live state. Example: after
 * char 60, active0 is 0x400000000L, giving 71; after char 62 it is 0x800000000L, giving -1.
 */
private static final int startNfa(int nfaIndex, long active0)
{
   switch(nfaIndex)
   {
      case 0 :
         if ((active0 & 0x600000000L) != 0L)
            return 71;
         return -1;
      default :
         return -1;
   }
}

private static final int startNfaAt(int nfaIndex, long active0)
{
   // One character past the start has already been read, so the automaton continues at position
   // nfaIndex + 1. A result of -1 matches no case in moveNfa, so that scan ends after a single
   // step with nothing added.
   int result = startNfa(nfaIndex, active0);
   return moveNfa(result, nfaIndex + 1);
}
/**
 * The character most recently read from the stream; matchStartChar, matchSecondChar, moveNfa and
 * getNextToken all read or replace it.
 */
protected static char currentChar;

/**
 * Records a fixed-operator match whose last character is at the given zero-based position. It
 * returns position + 1, the number of characters consumed, which getNextToken compares with
 * matchedPos to decide how far to back up.
 */
private static final int stopAtPos(int position, int kind)
{
   matchedKind = kind;
   matchedPos = position;
   return position + 1;
}

/**
 * Dispatches on a token's first character. Single-character operators finish at once with the
 * kinds whose images appear in tokenImage. The two characters that can also begin a two-character
 * operator set a provisional kind and look one character further. Any other character enters the
 * automaton at start state 4, position 0.
 */
private static final int matchStartChar()
{
   switch(currentChar)
   {
      case 37:
         return stopAtPos(0, 42);
      case 40:
         return stopAtPos(0, 29);
      case 41:
         return stopAtPos(0, 30);
      case 42:
         return stopAtPos(0, 39);
      case 43:
         return stopAtPos(0, 37);
      case 44:
         return stopAtPos(0, 43);
      case 45:
         return stopAtPos(0, 38);
      case 47:
         return stopAtPos(0, 40);
      case 60:
         // The provisional kind 33 ensures that a lone character still yields the one-character
         // token. Bit 34 in the argument names kind 34 as the only two-character candidate.
         matchedKind = 33;
         return matchSecondChar(0x400000000L);
      case 62:
         matchedKind = 32;
         return matchSecondChar(0x800000000L);
      case 94:
         return stopAtPos(0, 41);
      default :
         return moveNfa(4, 0);
   }
}

private static final int matchSecondChar(long active0)
{
   // If the input ends after the first character, the function returns 1 so the provisional
   // one-character kind stands with nothing to back up. startNfa's result is discarded here.
   try { currentChar = inputStream.readChar(); }
   catch (IOException e) { startNfa(0, active0); return 1; }
   switch(currentChar)
   {
      // Character 61 completes whichever candidate the active0 bit names: kind 34 for bit 34 or
      // kind 35 for bit 35, both ending at position 1.
      case 61:
         if ((active0 & 0x400000000L) != 0L)
            return stopAtPos(1, 34);
         else if ((active0 & 0x800000000L) != 0L)
            return stopAtPos(1, 35);
         break;
      default :
         break;
   }
   // Otherwise the automaton gets a chance at a longer match, while the provisional kind stays
   // unless moveNfa records another. Example: for input 60 followed by a letter, startNfaAt enters
   // state 71, which rejects the letter, and moveNfa returns 2 with matchedPos still 0, so
   // getNextToken backs up one character.
   return startNfaAt(0, active0);
}
/**
 * For each automaton state, the round in which it was last added. addStateIfNew compares this
 * entry with round to drop duplicates within one step without clearing the array between steps.
 */
private static final int[] stateRounds = new int [141];
/**
 * Two halves of 141 entries. One half holds the states being stepped, read downward from
 * activeCount to numSteps; the other receives the next step's states from newStateCount upward.
 * The halves swap roles after each character.
 */
private static final int[] stateSet = new int [282];
private static final void addStateIfNew(int state)
{
   // A state already marked in this round is live for the next step, so adding it again would only
   // repeat work.
   if (stateRounds[state] != round)
   {
      stateSet[newStateCount++] = state;
      stateRounds[state] = round;
   }
}
private static final void appendStateRange(int start, int end)
{
   // Adds table entries start through end inclusive without the round check, so duplicates are
   // possible. Because of the do-while, at least nextStateTable[start] is always added.
   do
   {
      stateSet[newStateCount++] = nextStateTable[start];
   }
   while (start++ != end);
}
private static final void addStatePairIfNew(int state1, int state2)
{
   addStateIfNew(state1);
   addStateIfNew(state2);
}
private static final void addStateRangeIfNew(int start, int end)
{
   // The inclusive deduplicating counterpart of appendStateRange. Example: (0, 7) adds states 114,
   // 115, 120, 121, 124, 125, 130 and 131, skipping any already live in this round.
   do
   {
      addStateIfNew(nextStateTable[start]);
   }
   while (start++ != end);
}

// Steps the NFA over the input from the given state, remembering the longest match found.
private static final int moveNfa(int state, int curPos)
{
   // Collects the smallest kind accepted at the current character, with MAX_VALUE meaning none.
   // Each case lowers it only when its own kind is smaller, so among patterns ending at the same
   // length the lowest kind wins.
   int curKind = Integer.MAX_VALUE;
   // The starting state is placed at index 0 and is popped first because activeCount is 1 and
   // numSteps is 0. Its successors are written from index 141 onward, in the other half.
   newStateCount = 141;
   int activeCount = 1, numSteps = 0;
   stateSet[0] = state;
   for (;;)
   {
      // A fresh round for every character makes the previous step's marks in stateRounds stale, so
      // states can be added again. Before the counter would overflow, resetRounds restarts it and
      // clears every mark.
      if (++round == Integer.MAX_VALUE)
        resetRounds();
      // Characters below 64 are tested as l = 1L << currentChar against 64-bit character-class
      // masks, so a single AND checks membership.
      if (currentChar < 64)
      {
         long l = 1L << currentChar;
         do
         {
            // States are popped from the top of the current half down to numSteps. Each case may
            // accept a kind and push successors for the next character.
            switch(stateSet[--activeCount])
            {
               // Start state 4 can follow several paths on one character. The first if-chain and
               // the second are independent, so one character can take a branch in each.
               case 4:
                  if ((0x3ff000000000000L & l) != 0L)
                     addStateRangeIfNew(0, 7);
                  else if (currentChar == 46)
                  {
                     if (curKind > 21)
                        curKind = 21;
                     addStateRangeIfNew(8, 12);
                  }
                  else if (currentChar == 60)
                     stateSet[newStateCount++] = 71;
                  else if (currentChar == 33)
                     stateSet[newStateCount++] = 69;
                  else if (currentChar == 61)
                     stateSet[newStateCount++] = 67;
                  else if (currentChar == 36)
                  {
                     if (curKind > 26)
                        curKind = 26;
                     addStateIfNew(65);
                  }
                  else if (currentChar == 39)
                     addStateRangeIfNew(13, 15);
                  else if (currentChar == 34)
                     addStateRangeIfNew(16, 18);
                  else if (currentChar == 38)
                     stateSet[newStateCount++] = 28;
                  // A character that passes this mask both accepts kind 16 and opens the states at
                  // table indexes 19 to 21. The following else-if gives character 48 its own
                  // successors at indexes 22 to 26 instead.
                  if ((0x3fe000000000000L & l) != 0L)
                  {
                     if (curKind > 16)
                        curKind = 16;
                     addStateRangeIfNew(19, 21);
                  }
                  else if (currentChar == 48)
                  {
                     if (curKind > 16)
                        curKind = 16;
                     addStateRangeIfNew(22, 26);
                  }
                  else if (currentChar == 61)
                  {
                     if (curKind > 31)
                        curKind = 31;
                  }
                  else if (currentChar == 33)
                  {
                     if (curKind > 14)
                        curKind = 14;
                  }
                  break;
               case 28:
                  if (currentChar == 38 && curKind > 12)
                     curKind = 12;
                  break;
               case 29:
                  if (currentChar == 38)
                     stateSet[newStateCount++] = 28;
                  break;
               case 36:
                  if (currentChar == 33 && curKind > 14)
                     curKind = 14;
                  break;
               case 43:
                  if (currentChar == 34)
                     addStateRangeIfNew(16, 18);
                  break;
               case 44:
                  if ((0xfffffffbffffdbffL & l) != 0L)
                     addStateRangeIfNew(16, 18);
                  break;
               case 46:
                  if ((0x8400000000L & l) != 0L)
                     addStateRangeIfNew(16, 18);
                  break;
               case 47:
                  if (currentChar == 34 && curKind > 24)
                     curKind = 24;
                  break;
               case 48:
                  if ((0xff000000000000L & l) != 0L)
                     addStateRangeIfNew(27, 30);
                  break;
               case 49:
                  if ((0xff000000000000L & l) != 0L)
                     addStateRangeIfNew(16, 18);
                  break;
               case 50:
                  if ((0xf000000000000L & l) != 0L)
                     stateSet[newStateCount++] = 51;
                  break;
               case 51:
                  if ((0xff000000000000L & l) != 0L)
                     addStateIfNew(49);
                  break;
               case 52:
                  if (currentChar == 39)
                     addStateRangeIfNew(13, 15);
                  break;
               case 53:
                  if ((0xffffff7fffffdbffL & l) != 0L)
                     addStateRangeIfNew(13, 15);
                  break;
               case 55:
                  if ((0x8400000000L & l) != 0L)
                     addStateRangeIfNew(13, 15);
                  break;
               case 56:
                  if (currentChar == 39 && curKind > 24)
                     curKind = 24;
                  break;
               case 57:
                  if ((0xff000000000000L & l) != 0L)
                     addStateRangeIfNew(31, 34);
                  break;
               case 58:
                  if ((0xff000000000000L & l) != 0L)
                     addStateRangeIfNew(13, 15);
                  break;
               case 59:
                  if ((0xf000000000000L & l) != 0L)
                     stateSet[newStateCount++] = 60;
                  break;
               case 60:
                  if ((0xff000000000000L & l) != 0L)
                     addStateIfNew(58);
                  break;
               case 62:
                  // State 62 stays live and pushes state 63, so the loop keeps consuming
                  // characters while 63 waits for the character that ends kind 25.
                  appendStateRange(35, 36);
                  break;
               case 64:
                  if (currentChar != 36)
                     break;
                  if (curKind > 26)
                     curKind = 26;
                  addStateIfNew(65);
                  break;
               case 65:
                  if ((0x3ff001000000000L & l) == 0L)
                     break;
                  if (curKind > 26)
                     curKind = 26;
                  addStateIfNew(65);
                  break;
               case 66:
               case 67:
                  if (currentChar == 61 && curKind > 31)
                     curKind = 31;
                  break;
               case 68:
                  if (currentChar == 61)
                     stateSet[newStateCount++] = 67;
                  break;
               case 69:
                  if (currentChar == 61 && curKind > 36)
                     curKind = 36;
                  break;
               case 70:
                  if (currentChar == 33)
                     stateSet[newStateCount++] = 69;
                  break;
               case 71:
                  if (currentChar == 62 && curKind > 36)
                     curKind = 36;
                  break;
               case 72:
                  if (currentChar == 60)
                     stateSet[newStateCount++] = 71;
                  break;
               case 99:
                  if ((0x3fe000000000000L & l) == 0L)
                     break;
                  if (curKind > 16)
                     curKind = 16;
                  addStateRangeIfNew(19, 21);
                  break;
               case 100:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (curKind > 16)
                     curKind = 16;
                  addStateIfNew(100);
                  break;
               case 101:
                  if ((0x3ff000000000000L & l) != 0L)
                     addStatePairIfNew(101, 102);
                  break;
               case 103:
                  if (currentChar != 46)
                     break;
                  if (curKind > 21)
                     curKind = 21;
                  addStateRangeIfNew(8, 12);
                  break;
               case 104:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (curKind > 21)
                     curKind = 21;
                  addStatePairIfNew(104, 105);
                  break;
               case 106:
                  if ((0x280000000000L & l) != 0L)
                     addStateIfNew(107);
                  break;
               case 107:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (curKind > 21)
                     curKind = 21;
                  addStateIfNew(107);
                  break;
               case 108:
                  if ((0x3ff000000000000L & l) != 0L)
                     addStateRangeIfNew(37, 39);
                  break;
               case 110:
                  if ((0x280000000000L & l) != 0L)
                     addStateIfNew(111);
                  break;
               case 111:
                  if ((0x3ff000000000000L & l) != 0L)
                     addStatePairIfNew(111, 112);
                  break;
               case 113:
                  if ((0x3ff000000000000L & l) != 0L)
                     addStateRangeIfNew(0, 7);
                  break;
               case 114:
                  if ((0x3ff000000000000L & l) != 0L)
                     addStatePairIfNew(114, 115);
                  break;
               case 115:
                  if (currentChar != 46)
                     break;
                  if (curKind > 21)
                     curKind = 21;
                  addStatePairIfNew(116, 117);
                  break;
               case 116:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (curKind > 21)
                     curKind = 21;
                  addStatePairIfNew(116, 117);
                  break;
               case 118:
                  if ((0x280000000000L & l) != 0L)
                     addStateIfNew(119);
                  break;
               case 119:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (curKind > 21)
                     curKind = 21;
                  addStateIfNew(119);
                  break;
               case 120:
                  if ((0x3ff000000000000L & l) != 0L)
                     addStatePairIfNew(120, 121);
                  break;
               case 122:
                  if ((0x280000000000L & l) != 0L)
                     addStateIfNew(123);
                  break;
               case 123:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (curKind > 21)
                     curKind = 21;
                  addStateIfNew(123);
                  break;
               case 124:
                  if ((0x3ff000000000000L & l) != 0L)
                     addStatePairIfNew(124, 125);
                  break;
               case 125:
                  if (currentChar == 46)
                     addStateRangeIfNew(40, 42);
                  break;
               case 126:
                  if ((0x3ff000000000000L & l) != 0L)
                     addStateRangeIfNew(40, 42);
                  break;
               case 128:
                  if ((0x280000000000L & l) != 0L)
                     addStateIfNew(129);
                  break;
               case 129:
                  if ((0x3ff000000000000L & l) != 0L)
                     addStatePairIfNew(129, 112);
                  break;
               case 130:
                  if ((0x3ff000000000000L & l) != 0L)
                     addStatePairIfNew(130, 131);
                  break;
               case 132:
                  if ((0x280000000000L & l) != 0L)
                     addStateIfNew(133);
                  break;
               case 133:
                  if ((0x3ff000000000000L & l) != 0L)
                     addStatePairIfNew(133, 112);
                  break;
               case 134:
                  if (currentChar != 48)
                     break;
                  if (curKind > 16)
                     curKind = 16;
                  addStateRangeIfNew(22, 26);
                  break;
               case 136:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (curKind > 16)
                     curKind = 16;
                  stateSet[newStateCount++] = 136;
                  break;
               case 137:
                  if ((0xff000000000000L & l) == 0L)
                     break;
                  if (curKind > 16)
                     curKind = 16;
                  addStateIfNew(137);
                  break;
               case 139:
                  if ((0x3ff000000000000L & l) != 0L)
                     addStatePairIfNew(139, 102);
                  break;
               case 140:
                  if ((0xff000000000000L & l) != 0L)
                     addStatePairIfNew(140, 102);
                  break;
               default : break;
            }
         } while(activeCount != numSteps);
      }
      else if (currentChar < 128)
      {
         // Characters 64 to 127 reuse 64-bit masks indexed by the character minus 64. For example,
         // character 65 tests bit 1.
         long l = 1L << (currentChar & 63);
         do
         {
            switch(stateSet[--activeCount])
            {
               case 0:
                  if (currentChar == 69 && curKind > 7)
                     curKind = 7;
                  break;
               case 1:
                  if (currentChar == 83)
                     stateSet[newStateCount++] = 0;
                  break;
               case 2:
                  if (currentChar == 76)
                     stateSet[newStateCount++] = 1;
                  break;
               case 3:
                  if (currentChar == 65)
                     stateSet[newStateCount++] = 2;
                  break;
               case 4:
                  if ((0x7fffffe87fffffeL & l) != 0L)
                  {
                     if (curKind > 26)
                        curKind = 26;
                     addStateIfNew(65);
                  }
                  else if (currentChar == 91)
                     addStateIfNew(62);
                  else if (currentChar == 124)
                     stateSet[newStateCount++] = 34;
                  // A second independent chain opens a fixed-spelling path from its first letter.
                  // For example, appendStateRange(43, 44) makes states 96 and 98 live, each of
                  // which then expects one specific next character.
                  if (currentChar == 110)
                     appendStateRange(43, 44);
                  else if (currentChar == 78)
                     appendStateRange(45, 46);
                  else if (currentChar == 116)
                     appendStateRange(47, 48);
                  else if (currentChar == 84)
                     appendStateRange(49, 50);
                  else if (currentChar == 120)
                     stateSet[newStateCount++] = 41;
                  else if (currentChar == 88)
                     stateSet[newStateCount++] = 38;
                  else if (currentChar == 111)
                     stateSet[newStateCount++] = 32;
                  else if (currentChar == 79)
                     stateSet[newStateCount++] = 30;
                  else if (currentChar == 97)
                     stateSet[newStateCount++] = 26;
                  else if (currentChar == 65)
                     stateSet[newStateCount++] = 23;
                  else if (currentChar == 101)
                     stateSet[newStateCount++] = 20;
                  else if (currentChar == 69)
                     stateSet[newStateCount++] = 16;
                  else if (currentChar == 105)
                     stateSet[newStateCount++] = 12;
                  else if (currentChar == 73)
                     stateSet[newStateCount++] = 10;
                  else if (currentChar == 102)
                     stateSet[newStateCount++] = 8;
                  else if (currentChar == 70)
                     stateSet[newStateCount++] = 3;
                  break;
               case 5:
                  if (currentChar == 101 && curKind > 7)
                     curKind = 7;
                  break;
               case 6:
                  if (currentChar == 115)
                     stateSet[newStateCount++] = 5;
                  break;
               case 7:
                  if (currentChar == 108)
                     stateSet[newStateCount++] = 6;
                  break;
               case 8:
                  if (currentChar == 97)
                     stateSet[newStateCount++] = 7;
                  break;
               case 9:
                  if (currentChar == 102)
                     stateSet[newStateCount++] = 8;
                  break;
               case 10:
                  if (currentChar == 70 && curKind > 9)
                     curKind = 9;
                  break;
               case 11:
                  if (currentChar == 73)
                     stateSet[newStateCount++] = 10;
                  break;
               case 12:
                  if (currentChar == 102 && curKind > 9)
                     curKind = 9;
                  break;
               case 13:
                  if (currentChar == 105)
                     stateSet[newStateCount++] = 12;
                  break;
               case 14:
                  if (currentChar == 69 && curKind > 11)
                     curKind = 11;
                  break;
               case 15:
                  if (currentChar == 83)
                     stateSet[newStateCount++] = 14;
                  break;
               case 16:
                  if (currentChar == 76)
                     stateSet[newStateCount++] = 15;
                  break;
               case 17:
                  if (currentChar == 69)
                     stateSet[newStateCount++] = 16;
                  break;
               case 18:
                  if (currentChar == 101 && curKind > 11)
                     curKind = 11;
                  break;
               case 19:
                  if (currentChar == 115)
                     stateSet[newStateCount++] = 18;
                  break;
               case 20:
                  if (currentChar == 108)
                     stateSet[newStateCount++] = 19;
                  break;
               case 21:
                  if (currentChar == 101)
                     stateSet[newStateCount++] = 20;
                  break;
               case 22:
                  if (currentChar == 68 && curKind > 12)
                     curKind = 12;
                  break;
               case 23:
                  if (currentChar == 78)
                     stateSet[newStateCount++] = 22;
                  break;
               case 24:
                  if (currentChar == 65)
                     stateSet[newStateCount++] = 23;
                  break;
               case 25:
                  if (currentChar == 100 && curKind > 12)
                     curKind = 12;
                  break;
               case 26:
                  if (currentChar == 110)
                     stateSet[newStateCount++] = 25;
                  break;
               case 27:
                  if (currentChar == 97)
                     stateSet[newStateCount++] = 26;
                  break;
               case 30:
                  if (currentChar == 82 && curKind > 13)
                     curKind = 13;
                  break;
               case 31:
                  if (currentChar == 79)
                     stateSet[newStateCount++] = 30;
                  break;
               case 32:
                  if (currentChar == 114 && curKind > 13)
                     curKind = 13;
                  break;
               case 33:
                  if (currentChar == 111)
                     stateSet[newStateCount++] = 32;
                  break;
               case 34:
                  if (currentChar == 124 && curKind > 13)
                     curKind = 13;
                  break;
               case 35:
                  if (currentChar == 124)
                     stateSet[newStateCount++] = 34;
                  break;
               case 37:
                  if (currentChar == 82 && curKind > 15)
                     curKind = 15;
                  break;
               case 38:
                  if (currentChar == 79)
                     stateSet[newStateCount++] = 37;
                  break;
               case 39:
                  if (currentChar == 88)
                     stateSet[newStateCount++] = 38;
                  break;
               case 40:
                  if (currentChar == 114 && curKind > 15)
                     curKind = 15;
                  break;
               case 41:
                  if (currentChar == 111)
                     stateSet[newStateCount++] = 40;
                  break;
               case 42:
                  if (currentChar == 120)
                     stateSet[newStateCount++] = 41;
                  break;
               case 44:
                  if ((0xffffffffefffffffL & l) != 0L)
                     addStateRangeIfNew(16, 18);
                  break;
               case 45:
                  if (currentChar == 92)
                     appendStateRange(51, 53);
                  break;
               case 46:
                  if ((0x14404410000000L & l) != 0L)
                     addStateRangeIfNew(16, 18);
                  break;
               case 53:
                  if ((0xffffffffefffffffL & l) != 0L)
                     addStateRangeIfNew(13, 15);
                  break;
               case 54:
                  if (currentChar == 92)
                     appendStateRange(54, 56);
                  break;
               case 55:
                  if ((0x14404410000000L & l) != 0L)
                     addStateRangeIfNew(13, 15);
                  break;
               case 61:
                  if (currentChar == 91)
                     addStateIfNew(62);
                  break;
               case 62:
                  if ((0xffffffffdfffffffL & l) != 0L)
                     addStatePairIfNew(62, 63);
                  break;
               case 63:
                  if (currentChar == 93 && curKind > 25)
                     curKind = 25;
                  break;
               case 64:
               case 65:
                  if ((0x7fffffe87fffffeL & l) == 0L)
                     break;
                  if (curKind > 26)
                     curKind = 26;
                  addStateIfNew(65);
                  break;
               case 73:
                  if (currentChar == 84)
                     appendStateRange(49, 50);
                  break;
               case 74:
                  if (currentChar == 69 && curKind > 6)
                     curKind = 6;
                  break;
               case 75:
                  if (currentChar == 85)
                     stateSet[newStateCount++] = 74;
                  break;
               case 76:
                  if (currentChar == 82)
                     stateSet[newStateCount++] = 75;
                  break;
               case 77:
                  if (currentChar == 78 && curKind > 10)
                     curKind = 10;
                  break;
               case 78:
                  if (currentChar == 69)
                     stateSet[newStateCount++] = 77;
                  break;
               case 79:
                  if (currentChar == 72)
                     stateSet[newStateCount++] = 78;
                  break;
               case 80:
                  if (currentChar == 116)
                     appendStateRange(47, 48);
                  break;
               case 81:
                  if (currentChar == 101 && curKind > 6)
                     curKind = 6;
                  break;
               case 82:
                  if (currentChar == 117)
                     stateSet[newStateCount++] = 81;
                  break;
               case 83:
                  if (currentChar == 114)
                     stateSet[newStateCount++] = 82;
                  break;
               case 84:
                  if (currentChar == 110 && curKind > 10)
                     curKind = 10;
                  break;
               case 85:
                  if (currentChar == 101)
                     stateSet[newStateCount++] = 84;
                  break;
               case 86:
                  if (currentChar == 104)
                     stateSet[newStateCount++] = 85;
                  break;
               case 87:
                  if (currentChar == 78)
                     appendStateRange(45, 46);
                  break;
               case 88:
                  if (currentChar == 76 && curKind > 8)
                     curKind = 8;
                  break;
               case 89:
                  if (currentChar == 76)
                     stateSet[newStateCount++] = 88;
                  break;
               case 90:
                  if (currentChar == 85)
                     stateSet[newStateCount++] = 89;
                  break;
               case 91:
                  if (currentChar == 84 && curKind > 14)
                     curKind = 14;
                  break;
               case 92:
                  if (currentChar == 79)
                     stateSet[newStateCount++] = 91;
                  break;
               case 93:
                  if (currentChar == 110)
                     appendStateRange(43, 44);
                  break;
               case 94:
                  if (currentChar == 108 && curKind > 8)
                     curKind = 8;
                  break;
               case 95:
                  if (currentChar == 108)
                     stateSet[newStateCount++] = 94;
                  break;
               case 96:
                  if (currentChar == 117)
                     stateSet[newStateCount++] = 95;
                  break;
               case 97:
                  if (currentChar == 116 && curKind > 14)
                     curKind = 14;
                  break;
               case 98:
                  if (currentChar == 111)
                     stateSet[newStateCount++] = 97;
                  break;
               case 102:
                  if ((0x100000001000L & l) != 0L && curKind > 20)
                     curKind = 20;
                  break;
               case 105:
                  if ((0x2000000020L & l) != 0L)
                     appendStateRange(57, 58);
                  break;
               case 109:
                  if ((0x2000000020L & l) != 0L)
                     appendStateRange(59, 60);
                  break;
               case 112:
                  if ((0x4000000040L & l) != 0L && curKind > 22)
                     curKind = 22;
                  break;
               case 117:
                  if ((0x2000000020L & l) != 0L)
                     appendStateRange(61, 62);
                  break;
               case 121:
                  if ((0x2000000020L & l) != 0L)
                     appendStateRange(63, 64);
                  break;
               case 127:
                  if ((0x2000000020L & l) != 0L)
                     appendStateRange(65, 66);
                  break;
               case 131:
                  if ((0x2000000020L & l) != 0L)
                     appendStateRange(67, 68);
                  break;
               case 135:
                  if ((0x100000001000000L & l) != 0L)
                     addStateIfNew(136);
                  break;
               case 136:
                  if ((0x7e0000007eL & l) == 0L)
                     break;
                  if (curKind > 16)
                     curKind = 16;
                  addStateIfNew(136);
                  break;
               case 138:
                  if ((0x100000001000000L & l) != 0L)
                     addStateIfNew(139);
                  break;
               case 139:
                  if ((0x7e0000007eL & l) != 0L)
                     addStatePairIfNew(139, 102);
                  break;
               default : break;
            }
         } while(activeCount != numSteps);
      }
      else
      {
         // Characters from 128 upward are split into a high byte, tested against per-block sets,
         // and a low byte, tested against per-character sets. Example: for character 233, hiByte
         // is 0, i2 is 3 and l2 is 1L << 41, and both range tests return true for it.
         int hiByte = (currentChar >> 8);
         int i1 = hiByte >> 6;
         long l1 = 1L << (hiByte & 63);
         int i2 = (currentChar & 0xff) >> 6;
         long l2 = 1L << (currentChar & 63);
         do
         {
            switch(stateSet[--activeCount])
            {
               // States 4 and 65 share one test, so a character that passes both starts and
               // extends kind 26, with state 65 looping on itself.
               case 4:
               case 65:
                  if (!canMoveHighRange(hiByte, i1, i2, l1, l2))
                     break;
                  if (curKind > 26)
                     curKind = 26;
                  addStateIfNew(65);
                  break;
               // canMoveLowRange accepts every character from 128 upward, so these states keep
               // their loop going on any such character.
               case 44:
                  if (canMoveLowRange(hiByte, i1, i2, l1, l2))
                     appendStateRange(16, 18);
                  break;
               case 53:
                  if (canMoveLowRange(hiByte, i1, i2, l1, l2))
                     appendStateRange(13, 15);
                  break;
               case 62:
                  if (canMoveLowRange(hiByte, i1, i2, l1, l2))
                     appendStateRange(35, 36);
                  break;
               default : break;
            }
         } while(activeCount != numSteps);
      }
      // A kind accepted at this character becomes the current best match. Later positions
      // overwrite it, so the longest match wins; curKind is cleared for the next character.
      if (curKind != Integer.MAX_VALUE)
      {
         matchedKind = curKind;
         matchedPos = curPos;
         curKind = Integer.MAX_VALUE;
      }
      ++curPos;
      // Swaps the halves. Example: after the first step, activeCount becomes the old newStateCount
      // (141 + k), newStateCount becomes 0, and numSteps becomes 141. If no state was pushed (k is
      // 0), the two counts are equal and the scan stops, returning the number of characters
      // consumed.
      if ((activeCount = newStateCount) == (numSteps = 141 - (newStateCount = numSteps)))
         return curPos;
      // Reaching the end of input also ends the scan, keeping any match already recorded.
      try { currentChar = inputStream.readChar(); }
      catch(IOException e) { return curPos; }
   }
}
/**
 * Index of the current lexical state; with a single state it stays 0.
 */
static int lexState = 0;
static int defaultLexState = 0;
/**
 * Write index for the next step's half of stateSet.
 */
static int newStateCount;
/**
 * Step counter compared with stateRounds; it is incremented before every character.
 */
static int round;
/**
 * Zero-based index, within the current token, of the last character of the best match so far.
 */
static int matchedPos;
/**
 * Kind of the best match so far. getNextToken sets it to MAX_VALUE before matching, so an
 * unchanged value means nothing matched.
 */
static int matchedKind;

private static final boolean canMoveLowRange(int hiByte, int i1, int i2, long l1, long l2)
{
   // For every character at or above 128 this returns true: high byte 0 falls into words 2 and 3
   // of stateMaskB, which are all ones, and every non-zero high byte has its bit set in
   // stateMaskA.
   switch(hiByte)
   {
      case 0:
         return (stateMaskB[i2] & l2) != 0L;
      default : if ((stateMaskA[i1] & l1) != 0L)
                   return true;
                return false;
   }
}

private static final boolean canMoveHighRange(int hiByte, int i1, int i2, long l1, long l2)
{
   // Five specific high bytes are decided character by character through their own low-byte sets;
   // every other high byte is decided for its whole block by stateMaskD.
   switch(hiByte)
   {
      case 48:
         return (stateMaskG[i2] & l2) != 0L;
      case 0:
         return (stateMaskF[i2] & l2) != 0L;
      case 51:
         return (stateMaskI[i2] & l2) != 0L;
      case 61:
         return (stateMaskJ[i2] & l2) != 0L;
      case 49:
         return (stateMaskH[i2] & l2) != 0L;
      default : if ((stateMaskD[i1] & l1) != 0L)
                   return true;
                return false;
   }
}
public ExpressionTokenManager(SimpleCharStream stream){
   // All lexer state is static, so building a second instance while a stream is still set throws;
   // reInit is the way to start on new input.
   if (inputStream != null)
      throw new TokenMgrError("ERROR: Second call to constructor of static lexer. You must use ReInit() to initialize the static variables.", 1);
   inputStream = stream;
  }

  /** Reinitialises the static lexer with a new input stream. */
  public static void reInit(SimpleCharStream stream)
{
   // Counters and the stream are reset, and resetRounds clears stale round marks from the previous
   // input. matchedKind is left as is because getNextToken sets it before each match.
   newStateCount = 0;
   matchedPos = 0;
   lexState = defaultLexState;
   inputStream = stream;
   resetRounds();
}

private static final void resetRounds()
{
   // Every mark is set to MIN_VALUE and round to one above it, and moveNfa increments round before
   // use, so no state looks already added in the first step.
   round = Integer.MIN_VALUE + 1;
   for (int i = 141; i-- > 0;)
      stateRounds[i] = Integer.MIN_VALUE;
}

protected static Token fillToken()
{
   final Token nextToken;
   final int kind;
   final String curTokenImage;

   kind = matchedKind;
   // The image is the fixed tokenImage text when one exists, otherwise the stream's current text.
   // Line and column come from the stream's token bounds, which reflect any backup getNextToken
   // has done first.
   nextToken = Token.newToken(matchedKind);
   nextToken.kind = kind;
   String im = tokenImage[kind];
   curTokenImage = (im == null) ? inputStream.getImage() : im;
   nextToken.image = curTokenImage;
   nextToken.beginLine = inputStream.getBeginLine();
   nextToken.beginColumn = inputStream.getBeginColumn();
   nextToken.endLine = inputStream.getEndLine();
   nextToken.endColumn = inputStream.getEndColumn();
   return nextToken;
}

public static Token getNextToken()
{
  // Each pass either returns a token, throws, or restarts after a dropped kind. The loop is
  // labelled so that the inner catch and the dropped-kind path can restart it.
  Token specialToken = null;
  int curPos = 0;

  EOFLoop :
  for (;;)
  {
   try
   {
      // beginToken starts a new token. If it throws, no input remains and a kind 0 token is
      // returned.
      currentChar = inputStream.beginToken();
   }
   catch (final IOException e)
   {
      matchedKind = 0;
      return fillToken();
   }

   try
   {
      inputStream.backup(0);
      // Characters up to 32 whose bit is set in this mask are passed over, each via beginToken, so
      // they never appear in the next token's image. The currentChar <= 32 test keeps the shift
      // within the mask's range.
      while (currentChar <= 32 && (0x100003600L & (1L << currentChar)) != 0L)
         currentChar = inputStream.beginToken();
   }
   catch (final IOException e1) { continue EOFLoop; }
   // Both values are reset so the check below can tell whether matchStartChar or moveNfa recorded
   // anything.
   matchedKind = Integer.MAX_VALUE;
   matchedPos = 0;
   curPos = matchStartChar();
   if (matchedKind != Integer.MAX_VALUE)
   {
      // Unreads the characters scanned past the match. Example: with curPos 2 and matchedPos 0,
      // one character is backed up and is read again as the start of the next token.
      if (matchedPos + 1 < curPos)
         inputStream.backup(curPos - matchedPos - 1);
      // A kind whose tokenMask bit is clear is consumed but not returned, and scanning starts over
      // for the next token.
      if ((tokenMask[matchedKind >> 6] & (1L << (matchedKind & 63))) != 0L)
      {
         return fillToken();
      }
      continue EOFLoop;
   }
   // No pattern matched, so the error is located at the stream's current end position.
   int error_line = inputStream.getEndLine();
   int error_column = inputStream.getEndColumn();
   String error_after = null;
   boolean EOFSeen = false;
   try
   {
      // Reads one character ahead and puts it back only to learn whether the input has ended.
      inputStream.readChar();
      inputStream.backup(1);
   }
   catch (final IOException e1)
   {
      EOFSeen = true;
      // error_after holds the scanned text, or an empty string when the failing character was the
      // token's first (curPos is at most 1).
      error_after = (curPos <= 1) ? "" : inputStream.getImage();
      // When the input ends right after a character 10 or 13, the error is placed at column 0 of
      // the following line; otherwise the column advances past the failing character.
      if (currentChar == 10 || currentChar == 13)
      {
         error_line++;
         error_column = 0;
      }
      else
         error_column++;
   }
   if (!EOFSeen)
   {
      // When input remains, the stream is moved back one more character before the scanned text is
      // taken as error_after.
      inputStream.backup(1);
      error_after = (curPos <= 1) ? "" : inputStream.getImage();
   }
   // The thrown error carries the end-of-input flag, lexical state, position, scanned text and
   // offending character, with error code 0.
   throw new TokenMgrError(EOFSeen, lexState, error_line, error_column, error_after, currentChar, 0);
  }
}

}
