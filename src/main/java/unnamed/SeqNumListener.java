/*
 * Receives a send result keyed by seq number and returns whether anyone received it.
 */
package unnamed;

public interface SeqNumListener {
    boolean onSeqNum(boolean isSendOk, int seqNum);
}
