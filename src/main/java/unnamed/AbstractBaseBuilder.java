/*
 * Abstract builder that adds nothing to the entry base builder it extends.
 */
package unnamed;

abstract class AbstractBaseBuilder extends Report.Section.Entry.BaseBuilder {}
