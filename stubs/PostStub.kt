// Stand-in for the forum's server: the post endpoints (see ForumStub).
package com.cymedor.stubs

fun ForumStub.postRoutes() {
}
