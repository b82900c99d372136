/*
 * Exercises the type definition beans of the shared TypeTestContext. It checks how the book
 * definition parses, with the parts it takes from its parent item, and how its declared and
 * default constraints validate. It also covers repository lookups and the refresh after a file is
 * loaded at run time, the resolver, reading and writing a Book through EntityAdapterImpl by
 * property name, and the model file that ConvertConfig writes. Every test shares one context, so
 * the magazine definition loaded in one test stays loaded for the tests that run after it.
 */
package com.huawei.xtvmw.type;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.xtvmw.constraint.ValidationContextImpl;
import com.huawei.xtvmw.specification.Specification;
import com.huawei.xtvmw.specification.SpecificationTypeId;
import com.huawei.xtvmw.type.entity.AssociationDefinition;
import com.huawei.xtvmw.type.entity.PropertyDefinition;
import com.huawei.xtvmw.type.entity.TypeDefinition;
import com.huawei.xtvmw.type.entity.UniqueDefinition;
import com.huawei.xtvmw.type.impl.TypeDefinitionRepositoryImpl;
import com.huawei.xtvmw.type.resolver.TypeResolver;
import com.huawei.xtvmw.type.resolver.adapter.ConvertConfig;
import com.huawei.xtvmw.type.resolver.adapter.EntityAdapterImpl;
import com.huawei.xtvmw.type.sample.Book;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The type definition jobs, through type-definition.xml and the sample definitions in
 * typedef/library-types.xml.
 */
public class TypeDefinitionJobTest
{
    /**
     * Compared with the definition's klass and used as the key for the class lookups.
     */
    private static final String BOOK_CLASS = "com.huawei.xtvmw.type.sample.Book";

    @Test
    public void definitionsParseIntoBeans()
    {
        TypeDefinition book = (TypeDefinition) TypeTestContext.get().getBean("book");

        assertEquals(BOOK_CLASS, book.getKlass());
        assertEquals("item", book.getParentName());
        // id, version and the model's author come from the parent item.
        assertEquals("code", book.getId().getName());
        assertEquals("assigned", book.getId().getGenerateStrategy());
        assertEquals("itemCode", book.getId().getAlias());
        assertEquals("version", book.getVersion().getName());
        assertEquals("type team", book.getParentTypeDefinitions().get(0).getModelDefintion().getAuthor());
        // The expected order lists book's own four properties first and the inherited "name" of
        // item last.
        assertEquals(Arrays.asList("isbn", "price", "tags", "rating", "name"), names(book.getAllPropertyDefintions()));
        assertTrue(book.getPropertyDefinition("tags").isMultiValued());
        assertTrue(book.getPropertyDefinition("rating").isDynamic());
        AssociationDefinition author = book.getAssociationDefinitions().get(0);
        assertEquals("author", author.getTargetTypeName());
        assertTrue(author.isCascade());
        UniqueDefinition unique = book.getUniqueDefinitions().get(0);
        assertEquals("bookIsbn", unique.getId());
        assertEquals(Arrays.asList("isbn"), unique.getUniquePropertyNames());
    }

    @Test
    public void declaredConstraintRejectsBadValue()
    {
        TypeDefinition book = (TypeDefinition) TypeTestContext.get().getBean("book");
        PropertyDefinition isbn = book.getPropertyDefinition("isbn");
        ValidationContextImpl context = new ValidationContextImpl();

        // Both calls share one ValidationContextImpl: the valid ISBN adds no error and the bad one
        // adds one, so the list holds exactly one error.
        assertTrue(isbn.getContraint().validate(context, "9781234567897"));
        assertFalse(isbn.getContraint().validate(context, "97812-X"));
        assertEquals(1, context.getErrors().size());
        // A property without constraint gets the mandatory check of PlatConstraintCreator.
        PropertyDefinition name = book.getParentTypeDefinitions().get(0).getPropertyDefinition("name");
        // A fresh context is used so the earlier error is not counted; a null value fails the
        // mandatory check.
        assertFalse(name.getContraint().validate(new ValidationContextImpl(), null));
    }

    @Test
    public void repositoryFindsByNameAndClassAndRefreshesOnLoad() throws Exception
    {
        ApplicationContext context = TypeTestContext.get();
        TypeDefinitionRepository repository = (TypeDefinitionRepository) context.getBean("typeDefinitionRepository");

        // The repository bean and the static instance are the same object, so code that reaches
        // the repository through getInstance sees this context's definitions.
        assertSame(repository, TypeDefinitionRepositoryImpl.getInstance());
        assertSame(context.getBean("book"), repository.forName("book"));
        assertSame(context.getBean("book"), repository.forKlass(BOOK_CLASS));
        assertTrue(repository.isChildOrSelf("book", "item"));
        assertEquals("big_decimal", repository.getConvertOrType(BOOK_CLASS, "price"));
        // Checked before the extra file is loaded; after the load the same repository finds
        // magazine by its class and lists it as a child of item.
        assertNull(repository.forName("magazine"));

        // A file loaded at run time publishes AFTER_LOAD_RESOURCE, and the listener refreshes.
        TypeTestContext.get().loadBeanDefinitions(
            new ClassPathResource("com/huawei/xtvmw/type/extra/magazine-types.xml"));

        assertEquals("magazine", repository.forKlass("com.huawei.xtvmw.type.sample.Magazine").getName());
        assertTrue(repository.getChildTypeDefinitionNames("item").contains("magazine"));
    }

    /**
     * A type whose property has that same type starts, and a parent without definition has no
     * children.
     */
    @Test
    public void selfReferencingTypeLoadsAndUnknownParentHasNoChildren()
    {
        TypeDefinitionRepositoryImpl repository =
            (TypeDefinitionRepositoryImpl) TypeTestContext.get().getBean("typeDefinitionRepository");

        assertEquals("label", repository.getPropertyFromAlias(null, "label"));
        // A parent with no definition gives empty collections, not null.
        assertTrue(repository.getChildTypeDefinitionNames("nothing").isEmpty());
        assertTrue(repository.getChildTypeDefinitions("nothing", false).isEmpty());
    }

    @Test
    public void resolverMapsObjectToDefinition()
    {
        TypeResolver resolver = (TypeResolver) TypeTestContext.get().getBean("typeResolver");

        assertEquals("book", resolver.resolveTypeDefinition(new Book()).getName());
        // The specification is resolved through its type id "bookSpec", which names the book
        // definition.
        assertEquals("book", resolver.resolveTypeDefinition(new BookSpecification()).getName());
        assertNull(resolver.resolveTypeDefinition(Integer.valueOf(1)));
    }

    @Test
    public void entityAdapterReadsAndWritesByName()
    {
        TypeTestContext.get();
        Book book = new Book();
        EntityAdapterImpl adapter = new EntityAdapterImpl(book);

        adapter.set("isbn", "9781234567897");
        adapter.set("price", "1.50");
        // "@@" separates the values of the multi-valued tags property, so "a@@b" becomes {"a",
        // "b"}.
        adapter.set("tags", "a@@b");
        // rating is dynamic and Book has no rating field, so the value goes through the annotated
        // extra setter and is read back as "5".
        adapter.set("rating", "5");
        adapter.setId("B1");
        adapter.setVersion(3);

        assertEquals("9781234567897", book.getIsbn());
        assertEquals(new BigDecimal("1.50"), book.getPrice());
        assertArrayEquals(new String[] {"a", "b"}, book.getTags());
        // The BigDecimal keeps its scale of two, so reading the price back as text gives "1.50",
        // not "1.5".
        assertEquals("1.50", adapter.get("price"));
        assertEquals("5", adapter.get("rating"));
        assertEquals("B1", adapter.getId());
        assertEquals(3, adapter.getVersion());

        // a book with no price reads its price as null
        assertNull(new EntityAdapterImpl(new Book()).get("price"));
    }

    @Test
    public void convertConfigWritesModel() throws Exception
    {
        TypeTestContext.get();
        File written = new File(ConvertConfig.getInstance().convert());
        try
        {
            // If systemModel.xml lies at root/cms/model, the three getParentFile calls give root,
            // so the model is written to the classpath root that holds the cms folder.
            assertEquals(new ClassPathResource("cms/model/systemModel.xml").getFile().getParentFile()
                .getParentFile().getParentFile(), written.getParentFile());
            Document model = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(written);
            Element book = null;
            NodeList types = model.getElementsByTagName("type");
            // Keeps the type element whose name attribute is "book".
            for (int i = 0; i < types.getLength(); i++)
            {
                if ("book".equals(((Element) types.item(i)).getAttribute("name")))
                {
                    book = (Element) types.item(i);
                }
            }
            assertEquals("item", book.getElementsByTagName("parent").item(0).getTextContent());
            // string types become properties, big_decimal a component.
            assertEquals(3, book.getElementsByTagName("property").getLength());
            assertEquals("price", ((Element) book.getElementsByTagName("component").item(0)).getAttribute("name"));
            assertEquals(1, book.getElementsByTagName("association").getLength());
        }
        finally
        {
            // Deleted in finally so that a failed assertion still leaves no model file behind in
            // the classpath root.
            written.delete();
        }
    }

    /**
     * Returns the names in the same order as the definitions, so the list comparison above also
     * checks their order.
     */
    private static List<String> names(List<PropertyDefinition> properties)
    {
        List<String> names = new ArrayList<String>();
        for (PropertyDefinition property : properties)
        {
            names.add(property.getName());
        }
        return names;
    }

    /**
     * A specification of the type bookSpec, a SpecificationType bean naming the book definition.
     */
    private static class BookSpecification implements Specification<Book>
    {
        private static final long serialVersionUID = 1L;

        public boolean isSatisfiedBy(Book instance)
        {
            // Satisfied only by a book whose ISBN is set.
            return instance.getIsbn() != null;
        }

        public SpecificationTypeId getSpecificationTypeId()
        {
            // A new id with the same name on every call; the resolver uses this name to find the
            // book definition.
            return new SpecificationTypeId("bookSpec");
        }
    }
}
