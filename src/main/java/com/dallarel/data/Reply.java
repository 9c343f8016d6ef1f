package com.dallarel.data;

/**
 * A reply in a comment thread, as CommentThread carries it. No screen reads its content yet.
 */
public class Reply {
}
