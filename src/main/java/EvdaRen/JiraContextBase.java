/*
 * Declares a package-private subclass of ContextBase that adds no members.
 */
package EvdaRen;

class JiraContextBase
  extends ContextBase
{}
