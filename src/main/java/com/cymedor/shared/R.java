package com.cymedor.shared;

/**
 * Automatic library module resource mappings, provides access
 * to your library module's resources.
 * 
 */
public final class R {
  private R() {}
}
