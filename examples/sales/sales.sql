-- Example data of examples/sales/sales.jrf (H2, loaded by the data set's JDBC URL).
CREATE TABLE IF NOT EXISTS sales (region VARCHAR(20), item VARCHAR(40), qty INT, price DECIMAL(10,2));
DELETE FROM sales;
INSERT INTO sales VALUES
 ('East', 'Apples', 120, 1.20), ('East', 'Pears', 80, 1.50), ('East', 'Plums', 15, 2.10),
 ('North', 'Apples', 95, 1.25), ('North', 'Pears', 40, 1.55), ('North', 'Cherries', 60, 4.00),
 ('South', 'Apples', 150, 1.10), ('South', 'Oranges', 210, 0.90), ('South', 'Lemons', 75, 0.80),
 ('West', 'Apples', 130, 1.15), ('West', 'Grapes', 90, 2.50), ('West', 'Plums', 5, 2.20);
