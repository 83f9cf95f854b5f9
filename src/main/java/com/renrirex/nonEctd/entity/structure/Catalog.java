/*
 * Models one node of a catalog tree: a named, numbered folder that holds child catalogs in
 * catalogList and files in fileLeafList, plus flags for what may be done to it and how it shows.
 * Code outside the package makes instances through builder(), because the all-fields constructor
 * is package-private. The builder records which fields were given and fills in the rest from the
 * private default methods at build time. Lombok's @Data adds getters and setters, and
 * @EqualsAndHashCode covers every field, so comparing two catalogs also compares their child lists
 * element by element.
 */
package com.renrirex.nonEctd.entity.structure;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 目录实体类
 */
@Data
@EqualsAndHashCode
public class Catalog {
    private String id;                  // 目录id
    private String name;                // 目录名称
    private String structureNo;         // 目录编号
    private boolean canChangeName;      // 是否可编辑目录名称
    private boolean canDelete;          // 是否可删除目录
    private boolean canExtendFolder;    // 是否可扩展目录
    private boolean canCreateFolder;    // 是否可新建文件夹
    private boolean canCreateFile;      // 是否可新建文件
    private String imgPth;              // 图片路径
    private boolean selected;           // 目录是否被选中
    private boolean indeterminate;      // 目录是否为不确定状态
    private boolean disable;            // 目录是否被禁用
    private boolean visible;            // 目录是否被可见
    /**
     * Holds nested catalogs and gives the tree its depth. Through the builder it is an empty list
     * by default, but it holds null if null is passed to the builder or to the setter.
     */
    private List<Catalog> catalogList;  // 子目录列表
    private List<FileLeaf> fileLeafList;// 子文件列表

    /**
     * Joins the structure number and the name with one space, so structureNo "2.1" and name
     * "Quality" print as "2.1 Quality", and a null field prints as null. Children are left out, so
     * printing a node never walks its subtree.
     */
    @Override
    public String toString() {
        return  structureNo + " " + name;
    }

    /**
     * Package-private, so code outside this package goes through builder(). Both lists are stored
     * by reference, not copied, so later changes to a list passed in show up in the catalog.
     */
    Catalog(String id,
            String name,
            String structureNo,
            boolean canChangeName,
            boolean canDelete,
            boolean canExtendFolder,
            boolean canCreateFolder,
            boolean canCreateFile,
            String imgPth,
            boolean selected,
            boolean indeterminate,
            boolean disable,
            boolean visible,
            List<Catalog> catalogList,
            List<FileLeaf> fileLeafList) {
        this.id = id;
        this.name = name;
        this.structureNo = structureNo;
        this.canChangeName = canChangeName;
        this.canDelete = canDelete;
        this.canExtendFolder = canExtendFolder;
        this.canCreateFolder = canCreateFolder;
        this.canCreateFile = canCreateFile;
        this.imgPth = imgPth;
        this.selected = selected;
        this.indeterminate = indeterminate;
        this.disable = disable;
        this.visible = visible;
        this.catalogList =catalogList;
        this.fileLeafList = fileLeafList;
    }

    /**
     * Returns a new builder on each call, so separate builders share no state.
     */
    public static CatalogBuilder builder() {
        return new CatalogBuilder();
    }

    /**
     * These default suppliers are called by build() only for fields the caller never set. Strings
     * default to empty, not to null.
     */
    private static String defaultId() {
        return "";
    }

    private static String defaultName() {
        return "";
    }
    private static String defaultStructureNo() {
        return "";
    }

    private static boolean defaultCanChangeName() {
        return false;
    }

    private static boolean defaultCanDelete() {
        return false;
    }

    private static boolean defaultCanExtendFolder() {
        return false;
    }

    private static boolean defaultCanCreateFolder() {
        return false;
    }

    private static boolean defaultCanCreateFile() {
        return false;
    }

    private static String defaultImgPth() {
        return "";
    }

    private static boolean defaultSelected() {
        return false;
    }

    private static boolean defaultIndeterminate() {
        return false;
    }

    private static boolean defaultDisable() {
        return false;
    }

    /**
     * The only flag whose default is true, so builder().build() gives a catalog that is visible
     * but not selected, disabled, deletable or editable.
     */
    private static boolean defaultVisible() {
        return true;
    }

    /**
     * Called on each build for an unset list, so each built catalog gets its own new empty list,
     * and adding a child to one never affects another.
     */
    private static List<Catalog> defaultCatalogList() { return new ArrayList<>(); }

    private static List<FileLeaf> defaultFileLeafList() { return new ArrayList<>(); }

    /**
     * Pairs each field with a $set flag so that build() can tell an explicit false, null or empty
     * value from a field that was never given; only a field never given gets the default.
     */
    public static class CatalogBuilder {
        private boolean id$set;
        private String id$value;

        private boolean name$set;
        private String name$value;

        private boolean structureNo$set;
        private String structureNo$value;

        private boolean canChangeName$set;
        private boolean canChangeName$value;

        private boolean canDelete$set;
        private boolean canDelete$value;

        private boolean canExtendFolder$set;
        private boolean canExtendFolder$value;

        private boolean canCreateFolder$set;
        private boolean canCreateFolder$value;

        private boolean canCreateFile$set;
        private boolean canCreateFile$value;

        private boolean imgPth$set;
        private String imgPth$value;

        private boolean selected$set;
        private boolean selected$value;

        private boolean indeterminate$set;
        private boolean indeterminate$value;

        private boolean disable$set;
        private boolean disable$value;

        private boolean visible$set;
        private boolean visible$value;

        private boolean catalogList$set;
        private List<Catalog> catalogList$value;

        private boolean fileLeafList$set;
        private List<FileLeaf> fileLeafList$value;

        /**
         * Package-private; get instances through Catalog.builder().
         */
        CatalogBuilder() {
        }

        /**
         * Each setter stores the value, marks it as set and returns this so calls chain, for
         * example builder().id("a").name("Root").build(). If a setter is called twice, the last
         * value wins.
         */
        public CatalogBuilder id(String id) {
            this.id$value = id;
            id$set = true;
            return this;
        }

        public CatalogBuilder name(String name) {
            this.name$value = name;
            name$set = true;
            return this;
        }

        public CatalogBuilder structureNo(String structureNo) {
            this.structureNo$value = structureNo;
            structureNo$set = true;
            return this;
        }

        public CatalogBuilder canChangeName(boolean canChangeName) {
            this.canChangeName$value = canChangeName;
            canChangeName$set = true;
            return this;
        }

        public CatalogBuilder canDelete(boolean canDelete) {
            this.canDelete$value = canDelete;
            canDelete$set = true;
            return this;
        }

        public CatalogBuilder canExtendFolder(boolean canExtendFolder) {
            this.canExtendFolder$value = canExtendFolder;
            canExtendFolder$set = true;
            return this;
        }

        public CatalogBuilder canCreateFolder(boolean canCreateFolder) {
            this.canCreateFolder$value = canCreateFolder;
            canCreateFolder$set = true;
            return this;
        }

        public CatalogBuilder canCreateFile(boolean canCreateFile) {
            this.canCreateFile$value = canCreateFile;
            canCreateFile$set = true;
            return this;
        }

        public CatalogBuilder imgPth(String imgPth) {
            this.imgPth$value = imgPth;
            imgPth$set = true;
            return this;
        }

        public CatalogBuilder selected(boolean selected) {
            this.selected$value = selected;
            selected$set = true;
            return this;
        }

        public CatalogBuilder indeterminate(boolean indeterminate) {
            this.indeterminate$value = indeterminate;
            indeterminate$set = true;
            return this;
        }

        public CatalogBuilder disable(boolean disable) {
            this.disable$value = disable;
            disable$set = true;
            return this;
        }
        public CatalogBuilder visible(boolean visible) {
            this.visible$value = visible;
            visible$set = true;
            return this;
        }

        /**
         * The list is kept by reference. Passing null still marks the field as set, so build()
         * stores null rather than a new empty list.
         */
        public CatalogBuilder catalogList(List<Catalog> catalogList) {
            this.catalogList$value = catalogList;
            catalogList$set = true;
            return this;
        }

        public CatalogBuilder fileLeafList(List<FileLeaf> fileLeafList) {
            this.fileLeafList$value = fileLeafList;
            fileLeafList$set = true;
            return this;
        }

        /**
         * Reads each stored value into a local and replaces it with the matching default only when
         * its flag is false, then passes all fifteen values to the constructor in declaration
         * order. Builder state is not cleared, so build() may be called again; unset lists then
         * come out as separate new lists, while a set list is shared by both results.
         */
        public Catalog build() {
            String id$value = this.id$value;
            if (!this.id$set) {
                id$value = Catalog.defaultId();
            }
            String name$value = this.name$value;
            if (!this.name$set) {
                name$value = Catalog.defaultName();
            }
            String structureNo$value = this.structureNo$value;
            if (!this.structureNo$set) {
                structureNo$value = Catalog.defaultStructureNo();
            }
            boolean canChangeName$value = this.canChangeName$value;
            if (!this.canChangeName$set) {
                canChangeName$value = Catalog.defaultCanChangeName();
            }
            boolean canDelete$value = this.canDelete$value;
            if (!this.canDelete$set) {
                canDelete$value = Catalog.defaultCanDelete();
            }
            boolean canExtendFolder$value = this.canExtendFolder$value;
            if (!this.canExtendFolder$set) {
                canExtendFolder$value = Catalog.defaultCanExtendFolder();
            }
            boolean canCreateFolder$value = this.canCreateFolder$value;
            if (!this.canCreateFolder$set) {
                canCreateFolder$value = Catalog.defaultCanCreateFolder();
            }
            boolean canCreateFile$value = this.canCreateFile$value;
            if (!this.canCreateFile$set) {
                canCreateFile$value = Catalog.defaultCanCreateFile();
            }
            String imgPth$value = this.imgPth$value;
            if (!this.imgPth$set) {
                imgPth$value = Catalog.defaultImgPth();
            }
            boolean selected$value = this.selected$value;
            if (!this.selected$set) {
                selected$value = Catalog.defaultSelected();
            }
            boolean indeterminate$value = this.indeterminate$value;
            if (!this.indeterminate$set) {
                indeterminate$value = Catalog.defaultIndeterminate();
            }
            boolean disable$value = this.disable$value;
            if(!this.disable$set){
                disable$value=Catalog.defaultDisable();
            }
            // Example: if visible was never called, visible$value is false but visible$set is also
            // false, so the default true is used. After visible(false) the flag is set and false
            // is kept.
            boolean visible$value = this.visible$value;
            if(!this.visible$set){
                visible$value=Catalog.defaultVisible();
            }
            List<Catalog> catalogList$value = this.catalogList$value;
            if(!this.catalogList$set){
                catalogList$value=Catalog.defaultCatalogList();
            }
            List<FileLeaf> fileLeafList$value = this.fileLeafList$value;
            if(!this.fileLeafList$set){
                fileLeafList$value=Catalog.defaultFileLeafList();
            }
            // Argument order must match the constructor's parameter list. Most of the parameters
            // are booleans of the same type, so swapping two of them would still compile but would
            // mix up the permissions.
            return new Catalog(id$value, name$value, structureNo$value, canChangeName$value, canDelete$value, canExtendFolder$value,
                    canCreateFolder$value, canCreateFile$value, imgPth$value, selected$value, indeterminate$value, disable$value, visible$value,
                    catalogList$value,fileLeafList$value);
        }

        @Override
        public String toString() {
            // Shows the raw stored values, not the defaults build() would apply, so an unset
            // visible prints as false and unset lists print as null.
            return "Catalog.CatalogBuilder(id$value=" + this.id$value + ", name$value=" + this.name$value + ", structureNo$value=" + this.structureNo$value
                    + ", canChangeName$value=" + this.canChangeName$value + ", canDelete$value=" + this.canDelete$value + ", canExtendFolder$value=" + this.canExtendFolder$value+
                    ", canCreateFolder$value=" + this.canCreateFolder$value + ", canCreateFile$value=" + this.canCreateFile$value + ", imgPth$value=" + this.imgPth$value + ", selected$value=" + this.selected$value
                    + ", indeterminate$value=" + this.indeterminate$value  + ", disable$value=" + this.disable$value  + ", visible$value=" + this.visible$value + ", catalogList$value=" + this.catalogList$value
                    + ", fileLeafList$value=" + this.fileLeafList$value+")";
        }
    }
}
