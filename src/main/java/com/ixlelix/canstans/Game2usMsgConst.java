package com.ixlelix.canstans;

/**
 * Message constants shared by the SDK's managers. Declares none yet.
 */
public interface Game2usMsgConst {
}
