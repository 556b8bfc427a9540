/*
 * Lists the three comment orderings: default, reversed and by likes.
 */
package com.cymedor.ui.post

enum class CommentSort { DEFAULT, REVERSED, BY_LIKES }
