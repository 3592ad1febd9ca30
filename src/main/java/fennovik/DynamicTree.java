package fennovik;

import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A panel holding a JTree whose nodes are added as the tree is built. fennovik shows assembly
 * trees read from the database in it (and reads an unseen one back as text); Barrels lists the
 * assemblies to be registered in it, one top-level node per assembly, keyed by the node's text.
 */
public class DynamicTree extends JPanel {

    protected DefaultMutableTreeNode rootNode;
    protected DefaultTreeModel treeModel;
    protected JTree tree;

    /**
     * @param rootName the text of the root node, e.g. "Assembly Tree"
     */
    public DynamicTree(String rootName) {
        super(new GridLayout(1, 0));

        rootNode = new DefaultMutableTreeNode(rootName);
        treeModel = new DefaultTreeModel(rootNode);

        tree = new JTree(treeModel);
        tree.setEditable(false);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setShowsRootHandles(true);

        JScrollPane scrollPane = new JScrollPane(tree);
        add(scrollPane);
    }

    /** Removes every node but the root. */
    public void clear() {
        rootNode.removeAllChildren();
        treeModel.reload();
    }

    /**
     * Removes the selected assembly: the top-level node holding the selection, with all of its
     * components, and its key from table. Nothing happens when nothing, or the root, is selected.
     *
     * @param table the upload texts keyed by top-level node text
     * @return table, less the key of the removed node
     */
    public Hashtable removeCurrentNode(Hashtable table) {
        TreePath currentSelection = tree.getSelectionPath();
        if (currentSelection == null || currentSelection.getPathCount() < 2)
            return table;

        // Path element 0 is the root; element 1 is the top-level node holding the selection.
        DefaultMutableTreeNode topNode =
            (DefaultMutableTreeNode) currentSelection.getPathComponent(1);
        treeModel.removeNodeFromParent(topNode);
        table.remove(topNode.getUserObject().toString());
        return table;
    }

    /** Adds child under parent (the root when parent is null), leaving it folded away. */
    public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent, Object child) {
        return addObject(parent, child, false);
    }

    /**
     * Adds child under parent (the root when parent is null).
     *
     * @param shouldBeVisible when true, the tree is opened and scrolled to show the new node
     * @return the new node, to add children to
     */
    public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent, Object child,
                                           boolean shouldBeVisible) {
        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);

        if (parent == null)
            parent = rootNode;

        treeModel.insertNodeInto(childNode, parent, parent.getChildCount());

        if (shouldBeVisible)
            tree.scrollPathToVisible(new TreePath(childNode.getPath()));
        return childNode;
    }

    /**
     * The text of every node but the root, parents before their children, in the order added.
     */
    public Vector getCompleteList() {
        Vector list = new Vector();
        Enumeration nodes = rootNode.preorderEnumeration();
        nodes.nextElement(); // the root
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            list.addElement(node.getUserObject().toString());
        }
        return list;
    }

    /** The text of each top-level node, in the order added: the keys of the items to upload. */
    public Vector getUploadList() {
        Vector list = new Vector();
        for (int i = 0; i < rootNode.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) rootNode.getChildAt(i);
            list.addElement(node.getUserObject().toString());
        }
        return list;
    }
}
