package mobile.manajemenkas;

/**
 * Element type of the LoadItem list that the add and edit screens declare; neither screen fills
 * or reads that list, so the class carries no members.
 */
public class searchadditem {
}
