package com.dallarel.data;

/**
 * A reply in a comment thread, as CommentThread carries it.
 */
public class Reply {
}
